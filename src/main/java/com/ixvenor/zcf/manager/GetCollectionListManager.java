/*
 * Pages through a user's favorites with an authenticated GET and parses the reply into a List of
 * CollectionItem.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.CollectionItem;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCollectionListManager extends
		AbstractWebLoadManager<List<CollectionItem>>
{

	public void getCollectionList(String account, String startIndex,
			String count)
	{

		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null)
		{
			headMap.put("Authorization", result.getToken_type() + " "
					+ result.getAccess_token());
		}

		// Paging goes into the URL itself rather than the parameter map, which is why startLoad
		// gets null params. For example, startIndex "0" and count "10" give
		// "...Favorite?offset=0&limit=10". The values are concatenated as given, without URL
		// encoding.
		String ss = "?offset=" + startIndex + "&" + "limit=" + count;
		String url = AppContext.getAPI() + "Users/" + account + "/"
				+ "Favorite" + ss;
		startLoad(url, null, headMap, Method.GET);
	}

	@Override
	protected List<CollectionItem> paserJSON(String response)
	{
		List<CollectionItem> paperList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// An empty reply gives null; malformed JSON throws out of this method.
			Gson gson = new Gson();
			Type type = new TypeToken<List<CollectionItem>>()
			{
			}.getType();
			paperList = gson.fromJson(response, type);

		}
		return paperList;
	}
}
