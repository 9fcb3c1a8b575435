/*
 * Pages through agent plans whose status is "progressing" and parses the reply into a list of
 * Promotion. getPromotionList sends offset, limit and an optional username as parameters.
 * paserJSON expects a JSON array and returns null for empty text or any parse error.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.Promotion;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionManager extends AbstractWebLoadManager<List<Promotion>> {
	public void getPromotionList(int offSet,int limit,String guid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset",offSet + "");
		params.put("limit", limit + "");
		// The status filter is fixed, so only progressing plans are requested.
		params.put("status", "progressing");
		if(!TextUtils.isEmpty(guid)){
			params.put("username", guid);
		}
		// This call passes no header map, so no Authorization header is added here.
		startLoad(AppContext.getAPI() + "AgentPlans", params, Method.GET);
	}
	
	@Override
	protected List<Promotion> paserJSON(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		else{
			try{
				Gson gson = new Gson();
				Type type = new TypeToken<List<Promotion>>(){}.getType();
				List<Promotion> list = gson.fromJson(json, type);
				return list;
			}
			catch(Exception e){
				return null;
			}
		}

	}

}
