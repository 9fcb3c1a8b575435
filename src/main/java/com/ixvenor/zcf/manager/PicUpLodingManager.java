/*
 * Uploads a profile photo by POSTing FileName and ProfilePhoto as form fields to Users/<userName>,
 * the path GetUserInfoManager reads with GET. The token header is added when a login result
 * exists. The reply only needs to parse to a non-null value for OnEnd.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class PicUpLodingManager extends AbstractWebLoadManager<Object>{
	public void loadingPic(String FileName,String ProfilePhoto,String userName){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("FileName", FileName);
		// The photo travels as a plain string form field, so the caller must already have encoded
		// it as text.
		map.put("ProfilePhoto", ProfilePhoto);
		String url = AppContext.getAPI() + "Users/" + userName;
		startLoad(url, map, headMap, Method.POST);
	}
	
	@Override
	protected Object paserJSON(String json) {
		Object obj = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		obj = gson.fromJson(json, new TypeToken<Object>(){}.getType());
		return obj;
	}

}
