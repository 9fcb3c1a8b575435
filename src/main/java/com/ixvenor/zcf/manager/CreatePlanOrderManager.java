/*
 * Creates a plan order by POSTing the caller's form map to Users/<userName>/CFOrders, with the
 * token header when a login result exists, then maps the reply onto Paybean.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.Paybean;

import java.util.HashMap;
import java.util.Map;

/** 
* 创建方案订单
*/
public class CreatePlanOrderManager extends AbstractWebLoadManager<Paybean> {
	
	public void createOrder(Map<String, String> map , String userName){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			// The header value is the token type and access token joined by one space, e.g.
			// "Bearer abc123".
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		String url = AppContext.getAPI() + "Users/" + userName + "/CFOrders"; 
		startLoad(url, map,headMap, Method.POST);
	}
	
	@Override
	protected Paybean paserJSON(String json) {
		Paybean item = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		try {
			item = gson.fromJson(json, Paybean.class);
		} catch (Exception e) {
			// Any Gson failure yields null, which the base class reports as a parse error.
			item = null;
		}
		return item;
	}


}
