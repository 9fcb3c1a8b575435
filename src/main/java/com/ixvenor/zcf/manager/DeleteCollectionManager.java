/*
 * Removes one favorite by sending DELETE to Users/{username}/Favorite/{ProductId} with the stored
 * token header; no parameters are sent. Any reply is parsed into Gson's generic Object form.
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

public class DeleteCollectionManager extends AbstractWebLoadManager<Object>
{

	public void deleteCollection(String username, int ProductId)
	{
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		String url = AppContext.getAPI() + "Users/" + username + "/Favorite"
				+ "/" + ProductId;
		startLoad(url, null, headMap, Method.DELETE);

	}

	@Override
	protected Object paserJSON(String response)
	{
		Object object = null;
		// A null or empty reply gives null; non-empty text that is not valid JSON throws from
		// fromJson, since nothing catches it.
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			Gson gson = new Gson();
			Type type = new TypeToken<Object>()
			{
			}.getType();
			object = gson.fromJson(response, type);

		}
		return object;
	}
}
