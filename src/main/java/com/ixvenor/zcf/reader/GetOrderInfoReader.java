/*
 * Fetches one order by id with GET, e.g. id 42 gives the query ?id=42, and parses the single data
 * object of the reply into an OrderInfo, returning null if Gson throws.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.OrderInfo;

public class GetOrderInfoReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public GetOrderInfoReader(String id) {
		super("Users", "CFOrder/GetNew");

		String param = "?id=" + id;

		super.init(param);
	}

	public OrderInfo getOrderInfo() {
		OrderInfo orderInfo = null;
		try {
			orderInfo = new Gson().fromJson(data.data + "",
					new TypeToken<OrderInfo>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderInfo;
	}
}
