/*
 * Adds a plan to a user's favorites by POSTing the plan id as "Value" to Users/{account}/Favorite
 * with the stored token header. Only the "Value" field of the JSON reply is read back, as a
 * String.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收藏
 * 
 * 
 */
public class CreateCollectionManager extends AbstractWebLoadManager<String>
{

	public void createCollection(String account, int planId)
	{
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Value", planId + "");

		String url = AppContext.getAPI() + "Users/" + account + "/Favorite";
		startLoad(url, paramsMap, headMap, Method.POST);

	}

	@Override
	protected String paserJSON(String response)
	{
		String value = null;
		if (!TextUtils.isEmpty(response))
		{
			try
			{
				JSONObject obj = new JSONObject(response);
				// optString gives an empty string, not null, when "Value" is absent; a body that
				// is not a JSON object lands in the catch and yields null.
				value = obj.optString("Value");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return value;
	}
}
