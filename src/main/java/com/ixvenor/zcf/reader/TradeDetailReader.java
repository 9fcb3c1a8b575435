/*
 * Fetches one order's trade records from CFOrders/GetTradeRecord with a GET request that needs no
 * user. It then parses the response with Gson into a header record and a list of detail records.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.TradeDetail;

import java.util.List;

public class TradeDetailReader extends ReaderBase {

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public Method getMethod() {
		return Method.GET;
	}
	
	public TradeDetailReader(String id, int offset, int limit) {
		super("CFOrders/GetTradeRecord");
		
		// The query is built as ?offset=..&limit=..&id=.., so the caller pages through records by
		// moving offset in steps of limit.
		init("?offset=" + offset + "&limit=" + limit + "&id=" + id);
	}

	//订单明细列表
	public List<TradeDetail> getTradeList() {
		List<TradeDetail> list = null;
		try {
			// Concatenating with "" hands Gson the string form of data.datas; any parse error is
			// printed and null is returned.
			list = new Gson().fromJson("" + data.datas,
					new TypeToken<List<TradeDetail>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//获取头部信息
	public TradeDetail getPlanTop() {
		TradeDetail td = null;
		try {
			td = new Gson().fromJson("" + data.data,
					new TypeToken<TradeDetail>() {}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return td;
	}

}
