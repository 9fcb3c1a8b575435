/*
 * Loads one page of the user's plan orders with an authenticated GET to Users/<userName>/CFOrders.
 * This is the same path CreatePlanOrderManager POSTs to; here offset, limit and status go as
 * request parameters. The reply must be a JSON array of MyPlan.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 我的理财计划请求
 */
public class MyPlanManager extends AbstractWebLoadManager<List<MyPlan>> {

	/**
	 * 我的理财计划请求
	 * @param userName 用户名
	 * @param offset 分页offset
	 * @param limit 分页limit
	 * @param status 状态
	 */
	public void loadMyPlan(String userName , int offset , int limit , String status){
		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		// The int paging values become strings by concatenation; offset 20 and limit 10 are sent
		// as "20" and "10".
		map.put("offset", offset + "");
		map.put("limit", limit + "");
		map.put("status", status);
		// The token header is added only when a stored login result exists; otherwise the request
		// goes without it.
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		String url = AppContext.getAPI() + "Users/" + userName + "/CFOrders";
		startLoad(url, map,headMap, Method.GET);
	}
	
	@Override
	protected List<MyPlan> paserJSON(String json) {
		List<MyPlan> items = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<MyPlan>>(){}.getType();
			// A body that is not a JSON array throws; the catch prints it and returns null, so the
			// listener gets a parse error.
			items = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

}
