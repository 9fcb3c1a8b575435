/*
 * Loads a page of promotions with a GET request that leaves out the user segment, and parses the
 * datas list into Promotions.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Promotions;

import java.util.ArrayList;

public class GetPromotionsListReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	public GetPromotionsListReader(String offset, String limit) {
		super("Ads/GetAward");

		// systemtype and status are fixed, so offset 0 and limit 10 yield
		// ?offset=0&limit=10&systemtype=1&status=all.
		String param = "?offset=" + offset + "&limit=" + limit
				+ "&systemtype=1&status=all";

		super.init(param);
	}

	public ArrayList<Promotions> getPromotions() {
		ArrayList<Promotions> list = null;
		try {
			list = new Gson().fromJson(data.datas + "",
					new TypeToken<ArrayList<Promotions>>() {
					}.getType());
		} catch (Exception e) {
			// A failed parse is printed and the method returns null.
			e.printStackTrace();
		}
		return list;
	}
}
