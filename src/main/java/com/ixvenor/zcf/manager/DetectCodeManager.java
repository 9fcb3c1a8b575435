/*
 * Checks a verification code for a mobile number with a GET to Validation, sending "mobile" and
 * "code" as parameters, and reads the reply as a Boolean.
 */
package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppContext;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DetectCodeManager extends AbstractWebLoadManager<Boolean>
{
	public void DetectCode(String name,String code)
	{
		Map<String, String> head = new HashMap<String, String>();
		getOperationResult();
		
		Map<String,String> params = new HashMap<String, String>();
		// Concatenating with "" turns a null argument into the text "null" rather than leaving the
		// value missing.
		params.put("mobile", name+"");
		params.put("code", code+"");

		String url = AppContext.getAPI() + "Validation";
		startLoad(url, params, head, Method.GET);
	}
	@Override
	protected Boolean paserJSON(String response)
	{
		// null stands for an empty or unparsable reply, which is distinct from a false sent by the
		// server.
		Boolean status = null;
		if (TextUtils.isEmpty(response))
		{
			
		}
		else
		{
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<Boolean>(){}.getType();
				status = gson.fromJson(response,type);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return status;
	}
}
