/*
 * Pages through a user's agent orders with a GET to Users/{username}/AgentOrders, sending offset,
 * limit and status parameters and the stored token header. The reply is parsed into a List of
 * AgentData. A null result means either an empty response or a parse failure, and the two cannot
 * be told apart because the catch is silent.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.AgentData;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAgentListManager extends AbstractWebLoadManager<List<AgentData>>
{
	public void getAgentList(String username, int offset, int limit,
			String status)
	{

		// 参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The int values are sent as decimal strings, e.g. 20 and 10 become "20" and "10".
		paramsMap.put("offset", offset + "");
		paramsMap.put("limit", limit + "");
		paramsMap.put("status", status);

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
				+ "AgentOrders";
		startLoad(url, paramsMap, headMap, Method.GET);
	}

	@Override
	protected List<AgentData> paserJSON(String response)
	{
		List<AgentData> adsList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<List<AgentData>>()
				{
				}.getType();
				adsList = gson.fromJson(response, type);

			}
			catch (Exception e)
			{
			}
		}
		return adsList;
	}
}
