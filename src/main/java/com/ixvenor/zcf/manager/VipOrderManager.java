/*
 * Creates a VIP order for a user with a JSON POST and returns the CFPlanId from the reply.
 * vipOrder uses startLoadEntity with a null body and an explicit JSON Content-Type. paserJSON
 * reads that single field from the response object.
 */
package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipOrderManager extends AbstractWebLoadManager<String> {
	
	public void vipOrder(String guid){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null) {
			headMap.put("Authorization", result.getToken_type() + " " + result.getAccess_token());
		}
		headMap.put("Content-Type", "application/json");
		// The URL is API base + Users/{guid}/CFVIPOrders.
		startLoadEntity(AppContext.getAPI() + "Users/" + guid + "/" + "CFVIPOrders", null, headMap, Method.POST);
	}
	
	@Override
	protected String paserJSON(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// optString yields an empty string, not null, when CFPlanId is missing; null comes
			// only from a JSONException.
			return jo.optString("CFPlanId");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
