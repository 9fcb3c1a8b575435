/*
 * Searches properties using caller-supplied filter parameters plus paging values, without a user
 * segment in the URL. The reply is read three ways: the datas list becomes HouseSummary objects,
 * while the raw JSON is reopened with JSONObject for the Data timestamp and the TotalRecords
 * count.
 */
package com.ixvenor.zcf.reader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.HouseSummary;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取物业查询
 */
public class HouseSearchReader extends ReaderBase {
	@Override
	public boolean hasUser() {
		return false;
	}

	public HouseSearchReader(String LastGetId, int pageNum, int pageSize,
			HashMap<String, String> m) {
		super("NearBy/HouseSearch");

		// The caller's map is changed in place: TimesTamp, PageIndex and PageSize are added,
		// replacing any entries with those keys, e.g. page 2 of size 15 sends "2" and "15".
		m.put("TimesTamp", LastGetId);
		m.put("PageIndex", pageNum + "");
		m.put("PageSize", pageSize + "");
		super.init(m);
	}

	public String getTimesTamp() {
		String date = "";
		try {
			// Reads the Data field of the raw reply as text; a missing field or bad JSON gives an
			// empty string.
			JSONObject job = new JSONObject(originData);
			date = job.optString("Data", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

	public int getTotalRecords() {
		int total = 0;
		try {
			// A missing TotalRecords field or an unparseable reply gives 0.
			JSONObject job = new JSONObject(originData);
			total = job.optInt("TotalRecords", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	public List<HouseSummary> getHouse() {
		List<HouseSummary> house = null;
		String recodeStr = data.datas + "";
		// Empty text returns null without parsing.
		if (TextUtils.isEmpty(recodeStr))
			return null;
		try {
			Gson gson = new Gson();
			Type lt = new TypeToken<List<HouseSummary>>() {
			}.getType();
			house = gson.fromJson(data.datas + "", lt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return house;
	}
}
