/*
 * Configures each request with the app's API base address and the default headers. getHttpHeader
 * starts from a copy of the client headers and adds the current access token under Authorization.
 */
package com.ixvenor.zcf.core;

import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.utils.ClientInfo;

import java.util.HashMap;
import java.util.Map;

public class JsonRequest extends cn.sharesdk.net.JsonRequest {

	public JsonRequest(HttpRequest.Method method) {
		super(method);
	}

	public JsonRequest(HttpRequest.Method method, String formatApiURI, Object... args) {
		super(method, formatApiURI, args);
	}

	protected void initializeDefault() {
		super.setBaseURI(AppContext.getAPI());
		Map<String, String> mHeaderInfo = getHttpHeader();
		for (String key : mHeaderInfo.keySet()) {
			super.setHeader(key, mHeaderInfo.get(key));
		}
	}

	public static Map<String, String> getHttpHeader() {
		HashMap<String, String> mHeaderInfo = new HashMap<String, String>(
				ClientInfo.getHttpHeader());
		// Put after the copy, so the token replaces any Authorization value the client headers
		// carried; the copy leaves ClientInfo's map untouched.
		mHeaderInfo.put("Authorization", AccessCtrl.getToken());
		return mHeaderInfo;
	}
	
	public static String getUser() {
		return AccessCtrl.getUser();
	}

}
