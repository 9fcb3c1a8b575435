/*
 * Specialises the network library's JSON request so each request starts with the app's API base,
 * the client-info headers and an Authorization header. getToken and getUser are static helpers
 * that read the stored login result and account.
 */
package com.ixvenor.zcf.reader;

import cn.sharesdk.net.HttpRequest;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.util.Map;

public class JsonRequest extends cn.sharesdk.net.JsonRequest {

	public JsonRequest(HttpRequest.Method type) {
		super(type);
	}

	public JsonRequest(HttpRequest.Method type, String formatApiURI, Object... args) {
		super(type, formatApiURI, args);
	}

	@Override
	protected void initializeDefault() {
		super.setBaseURI(AppContext.getAPI());
		Map<String, String> clientInfo = ClientInfo.getHttpHeader();
		for (String key : clientInfo.keySet()) {
			super.setHeader(key, clientInfo.get(key));
		}
		// Set after the client headers, so it replaces any Authorization entry they carry.
		super.setHeader("Authorization", getToken());
	}

	/**
	 * Joins token type and access token with a space, e.g. bearer and abc123 give "bearer abc123";
	 * with no login result the header is empty.
	 */
	public static String getToken() {

		OperationResult result = ZrzbUtils.getOperationResult();
		if (result != null) {
			return result.getToken_type() + " " + result.getAccess_token();
		}
		return "";
	}

	public static String getUser() {
		return AppPreference.I().getAccount();
	}
}
