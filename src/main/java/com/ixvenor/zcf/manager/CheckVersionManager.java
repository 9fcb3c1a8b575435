/*
 * Fetches update information with an unauthenticated GET to the Android endpoint and maps the
 * whole JSON body onto UpdateInfo with Gson.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.UpdateInfo;

public class CheckVersionManager extends AbstractWebLoadManager<UpdateInfo> {

	/**
	 * 检查版本号
	 */
	public void checkVersion() {
		String url = AppContext.getAPI() + "Android";
		startLoad(url, null, Method.GET);
	}

	@Override
	protected UpdateInfo paserJSON(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			UpdateInfo version = gson.fromJson(json, UpdateInfo.class);
			return version;
		} catch (Exception e) {
			return null;
		}
	}

}
