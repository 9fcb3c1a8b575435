/*
 * Submits a user's bank card details as seven POST parameters to Users/{Username}/BankCard. The
 * stored token is added as an Authorization header when a login result exists.
 */
package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class BankCardManager extends AbstractWebLoadManager<Object>
{

	public void bankCard(String Username, String Number, String OwnerName,
			String OwnerIdentityNO, String BankName, String CreateArea,
			String CreateBankFullName)
	{
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		// Parameter keys match the argument names case for case, and Username is sent both as a
		// parameter and in the URL path.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Username", Username);
		paramsMap.put("Number", Number);
		paramsMap.put("OwnerName", OwnerName);
		paramsMap.put("OwnerIdentityNO", OwnerIdentityNO);
		paramsMap.put("BankName", BankName);
		paramsMap.put("CreateArea", CreateArea);
		paramsMap.put("CreateBankFullName", CreateBankFullName);

		String url = AppContext.getAPI() + "Users/" + Username + "/BankCard";
		startLoad(url, paramsMap, headMap, Method.POST);

	}

	@Override
	protected Object paserJSON(String response)
	{
		// Returns null whatever the response is, so callers get no parsed body from this request.
		return null;
	}
}
