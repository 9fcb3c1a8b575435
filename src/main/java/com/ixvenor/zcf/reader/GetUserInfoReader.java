/*
 * Fetches the user profile with GET and parses the whole raw reply, not a datas or data part, into
 * UserInfo. initData replaces the inherited handling so any non-empty body counts as success.
 */
package com.ixvenor.zcf.reader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalronor.reader.base.ReaderData;
import com.ixvenor.zcf.bean.UserInfo;

import java.lang.reflect.Type;

public class GetUserInfoReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public GetUserInfoReader() {
		super("Users", "");

		super.init("");
	}
	
	@Override
	public void initData(String originData) throws Exception {
		this.originData = originData;
		if(!TextUtils.isEmpty(originData)){
			data = new ReaderData();
			data.isSuccess = true;
		}
	}


	public UserInfo getUserInfo() {
		// An empty body yields null before Gson is tried.
		if(TextUtils.isEmpty(originData))
			return null;
		UserInfo userinfo = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<UserInfo>() {}.getType();
			userinfo = gson.fromJson(originData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userinfo;
	}
}
