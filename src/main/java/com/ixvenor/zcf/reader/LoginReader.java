/*
 * Logs in by posting a password grant with username and password to the Token endpoint, with no
 * token and no user segment. initData replaces the inherited reply handling: the whole body is
 * parsed into an OperationResult, which getResult returns.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalronor.reader.base.ReaderData;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginReader extends ReaderBase {

	/**
	 * Stays null until initData parses a reply.
	 */
	OperationResult operationResult;

	@Override
	public boolean hasToken() {
		return false;
	}

	public LoginReader(String userName, String pwd) {
		super("Token");
		Map<String, String> m = new HashMap<String, String>();
		m.put("grant_type", "password");
		m.put("username", userName);
		m.put("password", pwd);
		super.init(m);
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public Map<String, String> getHeadMap() {
		Map<String, String> m = super.getHeadMap();
		return m;
	}

	@Override
	public void initData(String originData) throws Exception {
		this.data = new ReaderData();
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<OperationResult>() {
			}.getType();
			operationResult = gson.fromJson(originData, type);
			// Success means only that Gson did not throw.
			data.isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the fresh ReaderData is marked unsuccessful and operationResult keeps its
			// previous value.
			data.isSuccess = false;
		}
	}

	@Override
	public Method getMethod() {
		return Method.POST;
	}

	public OperationResult getResult() {
		return operationResult;
	}
}
