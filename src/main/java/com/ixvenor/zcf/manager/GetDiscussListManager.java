/*
 * Requests one page of comments for a plan with a GET to Comment/, sending offset, limit and
 * planId parameters and no header map. The reply is parsed into a List of PlanDiscuss.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.PlanDiscuss;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取方案的评论列表
 * 
 * 
 */
public class GetDiscussListManager extends
		AbstractWebLoadManager<List<PlanDiscuss>>
{

	public void getList(String planId, String start, String count)
	{
		// All three values are already strings and are sent as given, including any null.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("offset", start);
		paramsMap.put("limit", count);
		paramsMap.put("planId", planId);
		String url = AppContext.getAPI() + "Comment/";
		startLoad(url, paramsMap, null, Method.GET);

	}

	@Override
	protected List<PlanDiscuss> paserJSON(String response)
	{
		List<PlanDiscuss> discusses = null;
		// An empty reply or any parse error yields null; the parse error is printed to the log.
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<List<PlanDiscuss>>()
				{
				}.getType();
				discusses = gson.fromJson(response, type);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return discusses;
	}
}
