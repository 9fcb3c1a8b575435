/*
 * Sends an authorized PUT that aborts one order of a user and parses whatever JSON comes back into
 * generic Gson values. cancelOrder builds the URL and headers and hands them to startLoad, which
 * later feeds the response body to paserJSON.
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

public class PlanCancelManager extends AbstractWebLoadManager<Object> {

	@Override
	protected Object paserJSON(String json) {
		Object classFromJson = null;
		// A null or empty body yields null.
		if(TextUtils.isEmpty(json)){
			classFromJson = null;
		} else{
			Gson gson = new Gson();
			// With the raw Object type Gson produces maps, lists, strings, doubles or booleans;
			// malformed JSON throws from here because nothing catches it.
			Type type = new TypeToken<Object>() {
			}.getType();
			classFromJson = gson.fromJson(json, type);
		}
		return classFromJson;
	}
	public void cancelOrder(String username,String id){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		// The header is sent only when a login result exists, e.g. token type "Bearer" and token
		// "abc" give "Bearer abc".
		if (result != null) {
			headMap.put("Authorization", result.getToken_type()
					+ " " + result.getAccess_token());
		}
		// e.g. username "u1" and id "42" give API + "Users/u1/CFOrders/Abort/42"; no body
		// parameters are passed.
		startLoad(AppContext.getAPI()+"Users/"+username+"/CFOrders/Abort/"+id,null, headMap, Method.PUT);
	}
}
