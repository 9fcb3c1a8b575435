/*
 * Fetches one user's account record by username with an authenticated GET and turns the JSON reply
 * into an Account. getAccountData builds and sends the request; paserJSON converts the response
 * text.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.Account;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AccountManager extends AbstractWebLoadManager<Account>
{
	public void getAccountData(String username)
	{
		String url = AppContext.getAPI() + "Accounts/" + username;
		OperationResult result = getOperationResult();
		Map<String, String> head = new HashMap<String, String>();
		// With no stored login result the header map stays empty, so the GET goes out without an
		// Authorization header.
		if (result != null)
		{
			head.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		startLoad(url, null, head, Method.GET);
	}

	@Override
	protected Account paserJSON(String response)
	{
		Account account = null;
		// A null or empty response leaves account null, and that null is returned.
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<Account>()
				{
				}.getType();
				account = gson.fromJson(response, type);

			}
			catch (Exception e)
			{
				// Parse failures are printed to the log and also yield null.
				e.printStackTrace();
			}
		}
		return account;
	}

}
