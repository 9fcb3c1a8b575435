/*
 * Changes a password by sending the old password, new password and confirmation as a JSON document
 * in a PUT to Users/<userName>/Password. It goes through startLoadEntity, so the fields travel in
 * the request body rather than as form parameters. The token header is included when a login
 * result exists.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

/** 
* 修改密码
*/
public class ModifyPwdManager extends AbstractWebLoadManager<Object> {
	/**
	 * 修改密码 
	 * @param OldPassword 老密码 
	 * @param password 新密码 
	 * @param userName 用户名
	 */
	public void changePwd(String OldPassword ,String password, String ConfirmPassword, String userName){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		// The Content-Type header is set here, and startLoadEntity also declares application/json
		// on the entity.
		headMap.put("Content-Type","application/json");
		JsonObject json = new JsonObject();
		json.addProperty("OldPassword", OldPassword);
		json.addProperty("NewPassword", password);
		json.addProperty("ConfirmPassword", ConfirmPassword);
		String url = AppContext.getAPI() + "Users/" + userName + "/Password";
		// The same path FindPwdManager POSTs to; here PUT with the old password selects the change
		// rather than the reset.
		startLoadEntity(url, json.toString(), headMap, Method.PUT);
	}
	
	@Override
	protected Object paserJSON(String json) {
		Object object = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		// The reply is kept only as a generic value; a non-null result means success to the
		// listener.
		object = gson.fromJson(json, new TypeToken<Object>(){}.getType());
		return object;
	}


}
