/*
 * Loads a user's profile with a GET to Users/<userName>, adding the token header when a login
 * result exists, and maps the reply onto UserInfo.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GetUserInfoManager extends AbstractWebLoadManager<UserInfo> {

	public void getUserInfo(String userName){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		String url = AppContext.getAPI() + "Users/" + userName;
		startLoad(url, null, headMap,Method.GET);
	}
	
	@Override
	protected UserInfo paserJSON(String json) {
		UserInfo userInfo = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			Gson gson = new Gson();
			// A TypeToken of a non-generic class behaves like UserInfo.class. Parse errors are
			// printed and turned into null, so the listener gets OnError instead of OnEnd.
			userInfo = gson.fromJson(json, new TypeToken<UserInfo>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}

	
}
