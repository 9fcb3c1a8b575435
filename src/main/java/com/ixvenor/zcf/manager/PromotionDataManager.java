/*
 * Fetches one agent plan's promotion data by numeric plan id and parses the reply into a
 * PromotionData with Gson. getPromotionData assembles the headers and an optional username
 * parameter before calling startLoad. paserJSON converts the body and yields null on empty input
 * or on any parse exception, which it swallows without logging.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.PromotionData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PromotionDataManager extends AbstractWebLoadManager<PromotionData>{

	public void getPromotionData(int planId,String guid){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put("Authorization", result.getToken_type() + " " + result.getAccess_token());
		}
		Map<String, String> params = new HashMap<String, String>();
		if(TextUtils.isEmpty(guid)){
			// With no guid the parameter map is replaced by null rather than sent empty, so no
			// username is passed.
			params = null;
		}
		else{
			params.put("username", guid);
		}
		// Plan id 7, for example, targets API base + "AgentPlans/7".
		startLoad(AppContext.getAPI() + "AgentPlans/" + planId, params,headMap, Method.GET);
	}
	@Override
	protected PromotionData paserJSON(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		else{
			try{
				Gson gson = new Gson();
				Type type = new TypeToken<PromotionData>(){}.getType();
				PromotionData data = gson.fromJson(json, type);
				return data;
			}
			catch(Exception e){
				return null;
			}
		}
	}

}
