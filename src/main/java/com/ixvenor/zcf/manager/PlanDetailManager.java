/*
 * Loads one plan's details with a GET and turns the response into a PlanDetail via Gson.
 * loadPlanDetail sends the stored account name as a parameter and the login token as an
 * Authorization header, then startLoad fetches the URL and passes the body to paserJSON.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.PlanDetail;

import java.util.HashMap;
import java.util.Map;

public class PlanDetailManager extends AbstractWebLoadManager<PlanDetail> {


    @Override
	protected PlanDetail paserJSON(String json) {
		PlanDetail classFromJson = null;
		// A null or empty body gives null; otherwise malformed JSON throws out of Gson uncaught.
		if(TextUtils.isEmpty(json)){
			classFromJson = null;
		} else{
			Gson gson = new Gson();
			classFromJson = gson.fromJson(json,PlanDetail.class);
		}
		return classFromJson;
	}

    public void loadPlanDetail(int id){

		Map<String,String> map = new HashMap<String, String>();
		String userName = AppPreference.I().getAccount();
        // The username parameter is left out when no account is stored.
        if (!TextUtils.isEmpty(userName )) {
            map.put("username", userName);
        }

		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		// Without a login result the request goes out with no Authorization header.
		if (result != null) {
			headMap.put("Authorization", result.getToken_type()
					+ " " + result.getAccess_token());
		}
        // e.g. id 7 gives API + "CFPlans/7".
        String url = AppContext.getAPI()+"CFPlans/"+id;
        startLoad(url, map,headMap, AbstractWebLoadManager.Method.GET);
    }

}
