/*
 * Pages through plans with GET and no user segment, parsing the datas list into PlanDetail
 * objects.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.PlanDetail;

import java.util.ArrayList;
import java.util.List;

public class PlanReader extends ReaderBase {

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public PlanReader(int offset, int limit) {
		super("CfPlans1.1");

		// Offset and limit are ints, so offset 0 and limit 10 give ?offset=0&limit=10.
		String param = "?offset=" + offset + "&limit=" + limit;
		super.init(param);
	}

	public List<PlanDetail> getPlanList() {
		List<PlanDetail> plans;
		try {
			plans = new Gson().fromJson(data.datas + "",
					new TypeToken<List<PlanDetail>>() {
					}.getType());
		} catch (Exception e) {
			// A parse exception yields an empty list instead of null; a null datas still reaches
			// Gson as the text null and comes back as null.
			plans = new ArrayList<PlanDetail>(0);
			e.printStackTrace();
		}
		return plans;
	}

}
