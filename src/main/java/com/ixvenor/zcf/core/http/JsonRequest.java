/*
 * An app-level request that sends every call to AppContext.getAPI() with fixed ClientInfo headers
 * plus an Authorization header holding AccessCtrl's token. getHttpHeader builds a new map on each
 * call, so the token current at that moment is used.
 */
package com.ixvenor.zcf.core.http;

import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.utils.ClientInfo;

import java.util.HashMap;
import java.util.Map;

/*******************************************************
 *
 * 服务端返回Json格式数据
 * 服务端路径的开发
 * 请使用/加开头的绝对路径形式
 *
 *******************************************************/
public class JsonRequest extends cn.sharesdk.net.JsonRequest 
{
	
	public JsonRequest(HttpRequest.Method method)
	{
		super(method);
	}
	
	public JsonRequest(HttpRequest.Method method, String formatApiURI, Object... args) {
		super(method, formatApiURI, args);
	}
	
	@Override
	protected void initializeDefault() {
		super.setBaseURI(AppContext.getAPI());
		Map<String, String> mHeaderInfo = getHttpHeader();
		for (String key : mHeaderInfo.keySet()) {
			super.setHeader(key, mHeaderInfo.get(key));
		}
	}
	
	//固定的请求头参数
	public static Map<String, String> getHttpHeader() {
		// Copying into a new HashMap keeps the put below out of ClientInfo's own map.
		HashMap<String, String> mHeaderInfo = new HashMap<String, String>(ClientInfo.getHttpHeader());
		// When not logged in, the header value is "".
		mHeaderInfo.put("Authorization", AccessCtrl.getToken());
		return mHeaderInfo;
	}
	
	//获得用户名
	public static String getUser() {
		return AccessCtrl.getUser();
	}
	
}
