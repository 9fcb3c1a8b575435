/*
 * Re-checks the logged-in user's password by POSTing it as a query string to
 * Users/{account}/Validation. The account is read from AppPreference and the stored token header
 * is added. The reply is read as a Boolean.
 */
package com.ixvenor.zcf.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginSafeManager extends AbstractWebLoadManager<Boolean>
{
	public void LoginSafe(String password)
	{
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		// Uri.encode escapes reserved characters, so a password such as "a&b" arrives intact as
		// one value instead of splitting the query string.
		String ss = "?password=" + Uri.encode(password);
		String url = AppContext.getAPI() + "Users/" + AppPreference.I().getAccount() + "/Validation" + ss;
		startLoad(url, null, headMap, Method.POST);
	}

	@Override
	protected Boolean paserJSON(String response)
	{
		// null covers an empty or unparsable reply, separate from a false sent by the server.
		Boolean status = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			try
			{
				Gson gson = new Gson();
				Type type = new TypeToken<Boolean>(){}.getType();
				status = gson.fromJson(response,type);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return status;
	}
}
