/*
 * Retrieves a page of a user's messages with an authenticated GET to Users/{username}/Messages,
 * sending offset and limit as parameters, and parses the reply into a List of Message.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.Message;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager extends AbstractWebLoadManager<List<Message>>
{
	public void getMessageList(String username, int offset, int limit)
	{

		// 参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The int values are sent as decimal strings, e.g. offset 0 and limit 20 become "0" and
		// "20".
		paramsMap.put("offset", offset + "");
		paramsMap.put("limit", limit + "");

		// 头
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		// URL
		String url = AppContext.getAPI() + "Users/" + username + "/"
				+ "Messages";
		startLoad(url, paramsMap, headMap, Method.GET);
	}

	@Override
	protected List<Message> paserJSON(String response)
	{
		List<Message> msgList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// No try here: an empty reply gives null, but invalid JSON lets Gson's exception
			// escape paserJSON.
			Gson gson = new Gson();
			Type type = new TypeToken<List<Message>>()
			{
			}.getType();
			msgList = gson.fromJson(response, type);

		}
		return msgList;
	}
}
