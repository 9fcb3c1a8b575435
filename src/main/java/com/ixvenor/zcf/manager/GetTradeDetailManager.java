/*
 * Fetches one page of trade records for an order and maps the JSON array reply into a list of
 * TradeDetail.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.TradeDetail;

import java.lang.reflect.Type;
import java.util.List;

public class GetTradeDetailManager extends AbstractWebLoadManager<List<TradeDetail>> {
	
	public void getTradeDetail(String id , String offset , String limit){
		// Values are concatenated into the query unencoded; e.g. id 5, offset 0, limit 10 gives
		// CFOrders/TradeRecord?id=5&offset=0&limit=10. The POST carries no form parameters because
		// the map is null.
		String url = AppContext.getAPI() + "CFOrders/TradeRecord?id=" + id + "&offset=" + offset + "&limit=" + limit;
		startLoad(url, null, Method.POST);
	}

	@Override
	protected List<TradeDetail> paserJSON(String json) {
		List<TradeDetail> items = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<TradeDetail>>(){}.getType();
		// The body must be a top-level JSON array; anything else throws, and the base task reports
		// it as a parse error.
		items = gson.fromJson(json, type);
		return items;
	}
}
