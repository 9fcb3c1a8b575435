/*
 * Requests a verification code by POSTing the mobile number and a type to the Validation endpoint,
 * with no token header.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;

import java.util.HashMap;
import java.util.Map;

/** 
* 获取验证码
*/
public class GetValidateCodeManager extends AbstractWebLoadManager<Object> {
	
	/**
	 * 获取验证码
	 * @param phone 手机号
	 * @param type 类型 
	 */
	public void getValidateCode(String phone , String type){
		Map<String, String> map = new HashMap<String, String>();
		map.put("Mobile", phone);
		map.put("Type", type);
		String url = AppContext.getAPI() + "Validation";
		startLoad(url, map, Method.POST);
	}
	

	@Override
	protected Object paserJSON(String json) {
		Object obj = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		// Any JSON value other than null, such as {} or a string, makes the result non-null, and
		// the listener receives OnEnd.
		obj = gson.fromJson(json, new TypeToken<Object>(){}.getType());
		return obj;
	}

}
