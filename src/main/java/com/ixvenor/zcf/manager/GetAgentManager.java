/*
 * Fetches one agent order by id with a GET to the same Users/{username}/AgentOrders address that
 * GetAgentListManager uses, passing the id as a parameter. Unlike that list request, it adds no
 * Authorization header.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.AgentData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetAgentManager extends AbstractWebLoadManager<AgentData>
{
	public void getAgentData(String username, String id)
	{

		// 参数
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id + "");

		// URL
		String url = AppContext.getAPI() + "Users/" + username + "/"
				+ "AgentOrders";
		startLoad(url, paramsMap, Method.GET);
	}

	@Override
	protected AgentData paserJSON(String response)
	{
		AgentData paperList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// Any parse exception is swallowed without logging, leaving null.
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<AgentData>()
				{
				}.getType();
				paperList = gson.fromJson(response, type);

			}
			catch (Exception e)
			{
			}
		}
		return paperList;
	}
}
