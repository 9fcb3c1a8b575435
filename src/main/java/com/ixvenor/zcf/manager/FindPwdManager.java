/*
 * Resets a password by POSTing the code, user name and new password to Users/<userName>/Password
 * without a token header. The reply is parsed into a generic Gson value only to tell success from
 * a parse error.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;

import java.util.HashMap;
import java.util.Map;

/** 
* 找回密码
*/
public class FindPwdManager extends AbstractWebLoadManager<Object> {
	
	/**
	 * 找回密码
	 * @param code 当前输入验证码
	 * @param userName 用户名称
	 * @param password 新密码 
	 */
	public void findPwd(String code , String userName , String password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("Code", code);
		map.put("UserName", userName);
		map.put("NewPassword", password);
		// The same value fills both password fields, so the confirmation always matches the new
		// password.
		map.put("ConfirmPassword", password);
		String url = AppContext.getAPI() + "Users/" + userName + "/Password";
		startLoad(url, map, Method.POST);
	}
	
	@Override
	protected Object paserJSON(String json) {
		Object object = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		// No try block is used here; a Gson exception is caught by JSONPaserTask and reported as a
		// parse error.
		object = gson.fromJson(json, new TypeToken<Object>(){}.getType());
		return object;
	}

}
