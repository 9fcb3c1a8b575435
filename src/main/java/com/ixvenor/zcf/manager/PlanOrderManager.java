/*
 * Requests one plan order for the stored account and turns the JSON reply into a PlanOrder.
 * loadPlanOrder builds the URL and an optional Authorization header and passes them to startLoad.
 * paserJSON is the parse hook that takes the response body and returns null for empty or
 * unparseable text.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.PlanOrder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PlanOrderManager extends AbstractWebLoadManager<PlanOrder> {

	public void loadPlanOrder(String planId){
		String account = AppPreference.I().getAccount();
		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		if(result != null){
			// The header is added only when getOperationResult returns a value; it is the token
			// type, a space, then the access token, so type "Bearer" and token "abc" give "Bearer
			// abc".
			headMap.put("Authorization", result.getToken_type() + " " + result.getAccess_token());
		}
		// The URL is API base + Users/{account}/CFOrder/{planId}, and no query parameters are
		// sent.
		startLoad(AppContext.getAPI() + "Users/" + account + "/CFOrder/" + planId, null,headMap, Method.GET);
	}
	
	@Override
	protected PlanOrder paserJSON(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		else{
			try{
				Gson gson = new Gson();
				Type type = new TypeToken<PlanOrder>(){}.getType();
				PlanOrder planOrder = gson.fromJson(json,type);
				return planOrder;
			}
			catch(Exception e){
				e.printStackTrace();
				// A Gson failure is logged and mapped to null, so callers see the same result as
				// for an empty body.
				return null;
			}
		}
	}

}
