/*
 * Fetches a single favorite entry with an unauthenticated GET to
 * Users/{account}/Favorite/{ProductId} and parses it into a CollectionItem.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.CollectionItem;

import java.lang.reflect.Type;

public class GetCollectionItemManager extends
		AbstractWebLoadManager<CollectionItem>
{

	public void getCollectionList(String account, int ProductId)
	{
		// ProductId is appended as the last path segment.
		String url = AppContext.getAPI() + "Users/" + account + "/"
				+ "Favorite/" + ProductId;
		startLoad(url, null, Method.GET);
	}

	@Override
	protected CollectionItem paserJSON(String response)
	{
		// Stays null for an empty reply; invalid JSON throws from fromJson, since nothing catches
		// it.
		CollectionItem paperList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			Gson gson = new Gson();
			Type type = new TypeToken<CollectionItem>()
			{
			}.getType();
			paperList = gson.fromJson(response, type);

		}
		return paperList;
	}
}
