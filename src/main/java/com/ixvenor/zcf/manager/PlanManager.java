/*
 * Loads a page of plans with an unauthenticated GET to CFPlans and parses the reply into a List of
 * PlanDetail.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.PlanDetail;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanManager extends AbstractWebLoadManager<List<PlanDetail>>
{
	public void loadPlan(int page, int size)
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		// page is sent unchanged as the offset value, with no multiplication by size, e.g. page 2
		// and size 10 send offset "2" and limit "10".
		paramsMap.put("offset", page + "");
		paramsMap.put("limit", size + "");		

		String url = AppContext.getAPI() + "CFPlans";
		startLoad(url, paramsMap, Method.GET);
	}

	@Override
	protected List<PlanDetail> paserJSON(String response)
	{
		List<PlanDetail> detail = null;
		if (TextUtils.isEmpty(response))
		{
			
		}
		else
		{
			Gson gson = new Gson();
			Type type = new TypeToken<List<PlanDetail>>(){}.getType();
			// An empty reply leaves detail null; malformed JSON throws, since nothing catches it.
			detail = gson.fromJson(response,type);
		}
		return detail;
	}
}
