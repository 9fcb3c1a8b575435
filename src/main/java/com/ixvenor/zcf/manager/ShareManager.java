/*
 * Loads a page of share records and parses them into a ShareData with Gson. getShareData sends
 * paging values without an Authorization header. paserJSON returns null for empty text, and logs
 * and then returns null when parsing fails.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.ShareData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ShareManager extends AbstractWebLoadManager<ShareData> {
	public void getShareData(int pageindex,int pagesize){
		Map<String, String> params = new HashMap<String, String>();
		// pageindex is sent unchanged as the offset parameter, so pageindex 2 and pagesize 10 send
		// offset 2 and limit 10.
		params.put("offset",pageindex + "");
		params.put("limit", pagesize + "");
		startLoad(AppContext.getAPI() + "Shares", params, Method.GET);
	}

	@Override
	protected ShareData paserJSON(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		else {
			try {
				ShareData data = null;
				Gson gson = new Gson();
				Type type = new TypeToken<ShareData>() {}.getType();
				data = gson.fromJson(json, type);
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
