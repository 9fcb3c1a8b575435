/*
 * Loads the ad list with an unauthenticated GET to Ads and parses the reply into a List of Ads, or
 * null for a null or empty response.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.Ads;

import java.lang.reflect.Type;
import java.util.List;

public class AdsManager extends AbstractWebLoadManager<List<Ads>>
{

	public void loadAds()
	{
		String url = AppContext.getAPI() + "Ads";
		startLoad(url, null, Method.GET);
	}

	@Override
	protected List<Ads> paserJSON(String response)
	{
		List<Ads> adsList = null;
		if (TextUtils.isEmpty(response))
		{

		}
		else
		{
			// No try here, so a malformed body makes Gson throw out of paserJSON rather than
			// return null.
			Gson gson = new Gson();
			Type type = new TypeToken<List<Ads>>()
			{
			}.getType();
			adsList = gson.fromJson(response, type);

		}
		return adsList;
	}

}
