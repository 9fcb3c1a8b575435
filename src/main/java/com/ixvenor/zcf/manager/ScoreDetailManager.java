/*
 * Fetches one page of the current account's points history and parses it into a list of
 * AccountDetail. getScoreDetailData sends offset and limit as parameters with the login token
 * header; startLoad hands the response body to paserJSON, which returns null rather than throwing
 * when the body is empty or cannot be parsed.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.AccountDetail;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取积分明细
 *
 */

public class ScoreDetailManager extends AbstractWebLoadManager<List<AccountDetail>> {


	@Override
	protected List<AccountDetail> paserJSON(String json) {
		List<AccountDetail> classFromJson = null;
		if(TextUtils.isEmpty(json)){
			classFromJson = null;
		} else{
			// Any parse failure is printed and leaves the result null, so callers must handle null
			// for both empty and malformed bodies.
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<AccountDetail>>() {}.getType();
				classFromJson = gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return classFromJson;
	}

	/**
	 * 获取积分明细
	 *
	 * @param offset 查询起始位置
	 * @param limit 信息显示条数
	 */

	public void getScoreDetailData(int offset,int limit){
		OperationResult result = getOperationResult();
		Map<String, String> headMap = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		// Both numbers are sent as decimal strings, e.g. offset 20 and limit 10 become "20" and
		// "10".
		map.put("offset", offset+"");
		map.put("limit", limit+"");
		if (result != null) {
			headMap.put("Authorization", result.getToken_type()
					+ " " + result.getAccess_token());
		}
		String  url = AppContext.getAPI()+"Accounts/"+AppPreference.I().getAccount()+"/Histories";
		// The account name from preferences goes into the path, e.g. account "u1" gives API +
		// "Accounts/u1/Histories".
		startLoad(AppContext.getAPI()+"Accounts/"+AppPreference.I().getAccount()+"/Histories",map, headMap, AbstractWebLoadManager.Method.GET);
	}
}
