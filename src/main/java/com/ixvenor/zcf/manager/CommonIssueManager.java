/*
 * Loads the list of common questions with a GET that sends no parameters and no token header. The
 * reply is a JSON object whose Datas member holds the list.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.CommonIssue;

import java.lang.reflect.Type;
import java.util.List;

/** 
* 常见问题
*/
public class CommonIssueManager extends AbstractWebLoadManager<List<CommonIssue>> {
	
	public void loadData(){
		String url = AppContext.getAPI() + "Questions";
		startLoad(url, null, Method.GET);
	}

	@Override
	protected List<CommonIssue> paserJSON(String json) {
		List<CommonIssue> items = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<CommonIssue>>(){}.getType();
			// For {"Datas":[...]} the array text is re-parsed into the list. When Datas is absent,
			// optString gives an empty string, Gson returns null, and the listener gets a parse
			// error. A body that is not an object throws, and the catch turns that into the same
			// error.
			items = gson.fromJson(new org.json.JSONObject(json).optString("Datas"), type);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

}
