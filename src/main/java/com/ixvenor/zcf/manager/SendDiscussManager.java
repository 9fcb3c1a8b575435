/*
 * Posts a comment for a plan under the stored account and reads the server's reply envelope into a
 * ReaderData. sendMsg sends content and planId as POST parameters along with an optional
 * Authorization header. paserJSON reads the Data, Datas, ErrorMessage, IsSuccess and TotalRecords
 * fields by hand with org.json rather than Gson.
 */
package com.ixvenor.zcf.manager;

import com.jalronor.reader.base.ReaderData;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDiscussManager extends AbstractWebLoadManager<ReaderData> {

	public void sendMsg(String planId,String content){
		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		if(result != null){
			headMap.put("Authorization", result.getToken_type() + " " + result.getAccess_token());
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("planId", planId);
		// The target is API base + Users/{account}/Comment; the plan id travels in the parameters,
		// not the path.
		startLoad(AppContext.getAPI() + "Users/" + AppPreference.I().getAccount() + "/" + "Comment", map,headMap, Method.POST);	
	}
	
	@Override
	protected ReaderData paserJSON(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
            // Text that does not parse as a JSON object gives null before any field is read.
            return null;
        }

        ReaderData data = null;
        try {
            data = new ReaderData();
            // Optional fields are copied only when present and non-null, so otherwise ReaderData
            // keeps its own defaults.
            if (jo.has("Data") && !jo.isNull("Data")) {
                data.data = jo.getJSONObject("Data");
            }
            if (jo.has("Datas") && !jo.isNull("Datas")) {
                data.datas = jo.getJSONArray("Datas");
            }
            // ErrorMessage and IsSuccess are required: if either is absent, getString or
            // getBoolean throws and the whole result becomes null.
            data.errorMessage = jo.getString("ErrorMessage") + "";
            data.isSuccess = jo.getBoolean("IsSuccess");
            if (jo.has("TotalRecords") && !jo.isNull("TotalRecords")) {
                data.totalRecords = jo.getInt("TotalRecords");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
	}

}
