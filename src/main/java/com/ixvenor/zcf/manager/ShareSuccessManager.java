/*
 * Reports a completed share with a PUT to one share record of a given account and parses whatever
 * JSON comes back. getMoreScore builds the URL, including its query string, by hand and adds an
 * optional Authorization header. paserJSON converts the body with Gson and returns null only for
 * empty text.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ShareSuccessManager extends AbstractWebLoadManager<Object>{

	public ShareSuccessManager() {
	}
	
	public void getMoreScore(String account,int shareRecordId,String shareWhere){
		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		if(result != null){
			headMap.put("Authorization", result.getToken_type() + " " + result.getAccess_token());
		}
		// shareWhere is appended as is, so account "u1", record 5 and where "wx" give
		// Users/u1/Shares/5?where=wx.
		startLoad(AppContext.getAPI() + "Users/" + account + "/Shares" +"/"+  shareRecordId +"?where="+shareWhere,null,headMap, Method.PUT);
	}
	
	@Override
	protected Object paserJSON(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		else{
			Gson gson = new Gson();
			Type type = new TypeToken<Object>() {
			}.getType();
			// With target type Object, Gson maps JSON objects to maps and arrays to lists, so
			// callers must check the runtime type.
			Object object = gson.fromJson(json, type);
			return object;
		}
	}

}
