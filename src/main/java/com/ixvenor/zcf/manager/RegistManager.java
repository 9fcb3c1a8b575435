/*
 * Registers a new user by POSTing the sign-up fields to the Users endpoint without any header map,
 * and parses the reply into generic Gson values.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;

import java.util.HashMap;
import java.util.Map;

public class RegistManager extends AbstractWebLoadManager<Object> {

	@Override
	protected Object paserJSON(String json) {
		Object classFromJson = null;
		if(TextUtils.isEmpty(json)){
			classFromJson = null;
		} else{
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<Object>() {
			}.getType();
			// Unknown JSON shapes come back as maps, lists or primitives; malformed JSON throws
			// uncaught.
			classFromJson = gson.fromJson(json, type);
		}
		return classFromJson;
	}

	public void regist(String Username,String Password,String Code,String tjm){
		Map<String, String> map = new HashMap<String, String>();
		map.put("Username", Username);
		map.put("Password", Password);
		// The invitation code is sent only when it is non-null and non-empty; the other three
		// fields are always put, even if null.
		if(tjm!=null&&!"".equals(tjm)){
			map.put("InvitationCode", tjm);
		}
		map.put("Code",Code);
		String url = AppContext.getAPI()+"Users";
		// The three-argument startLoad is used, so no Authorization header is supplied.
		startLoad(url, map,Method.POST);
	}
}
