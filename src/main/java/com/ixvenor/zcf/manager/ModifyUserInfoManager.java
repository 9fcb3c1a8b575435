/*
 * Updates a user's profile by PUTting a JSON body to Users/{account} with the stored token header.
 * Unlike the form-parameter requests, it builds a Gson JsonObject and sends its text through
 * startLoadEntity, declaring the Content-Type as application/json.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfoManager extends AbstractWebLoadManager<Object>
{

	public void updateUserInfo(String account,String name,String IdentityNum,String address,String BankCardNum,String Mail,int sex)
	{
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}
		headMap.put("Content-Type", "application/json");
		
		JsonObject obj = new JsonObject();
		obj.addProperty("RealName", name);
		// Gender is added as a number, so it appears unquoted in the body, e.g. 1 rather than "1".
		obj.addProperty("Gender", sex);
		obj.addProperty("PayAccount", BankCardNum);
		obj.addProperty("IdentityNo", IdentityNum);
		// The account argument fills both Mobile in the body and the user segment of the URL.
		obj.addProperty("Mobile", account);
		obj.addProperty("Email", Mail);
		obj.addProperty("Address", address);
		
		
		String url = AppContext.getAPI() + "Users/" + account;
		startLoadEntity(url, obj.toString(), headMap, Method.PUT);

	}

	@Override
	protected Object paserJSON(String response)
	{
		Object object = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// An empty reply gives null; invalid JSON throws out of this method.
			Gson gson = new Gson();
			Type type = new TypeToken<Object>()
			{
			}.getType();
			object = gson.fromJson(response, type);

		}
		return object;
	}
}
