/*
 * Reads the bank card stored for a user with an authenticated GET to Users/{username}/BankCard and
 * maps the JSON reply onto a BankCard.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.BankCard;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetBankCardManager extends AbstractWebLoadManager<BankCard>
{
	public void getBankCard(String username)
	{

		// 头
		Map<String, String> headMap = new HashMap<String, String>();
		// If no login result is stored, the request still goes out, only without the Authorization
		// header.
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		// URL
		String url = AppContext.getAPI() + "Users/" + username + "/"
				+ "BankCard";
		startLoad(url, null, headMap, Method.GET);
	}

	@Override
	protected BankCard paserJSON(String response)
	{
		BankCard paperList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// This is not wrapped in a try, so invalid JSON propagates Gson's exception; an empty
			// reply yields null.
			Gson gson = new Gson();
			Type type = new TypeToken<BankCard>()
			{
			}.getType();
			paperList = gson.fromJson(response, type);

		}
		return paperList;
	}
}
