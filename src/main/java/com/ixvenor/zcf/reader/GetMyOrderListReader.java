/*
 * Fetches the signed-in user's order list with a GET request and turns the datas part of the reply
 * into MyPlan objects. The constructor puts offset, limit and status into a parameter map, and
 * getOrderList is read once the request has filled data.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.MyPlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMyOrderListReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public GetMyOrderListReader(String offset, String limit, String status) {
		super("Users", "CFOrder/GetOrder");
		Map<String, String> m = new HashMap<String, String>();
		// Appending an empty string turns a null offset or limit into the text null rather than a
		// null map value.
		m.put("offset", offset + "");
		m.put("limit", limit + "");
		m.put("status", status );
		super.init(m);
	}

	public List<MyPlan> getOrderList() {
		List<MyPlan> order = null;
		// A parse failure is only printed, so the caller gets null.
		try {
			order = new Gson().fromJson(data.datas + "",
					new TypeToken<List<MyPlan>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return order;
	}
}
