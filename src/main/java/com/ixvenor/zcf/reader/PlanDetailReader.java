/*
 * POSTs for one plan's house information, reading a list of PlanMsg from datas and a PlanMsgTop
 * from data of the same reply. Both getters return null when parsing fails.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.PlanMsg;
import com.ixvenor.zcf.bean.PlanMsgTop;

import java.util.List;

public class PlanDetailReader extends ReaderBase {

	public PlanDetailReader(String id) {
		// No super constructor is named, so the no-argument ReaderBase constructor runs and the
		// whole path goes to init, e.g. id 7 gives CfPlans/CfHouseInfo/7.
		String param = "CfPlans/CfHouseInfo/" + id;
		super.init(param);
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public Method getMethod() {
		return Method.POST;
	}

	public List<PlanMsg> getMsgList() {
		List<PlanMsg> msg = null;
		try {
			msg = new Gson().fromJson(data.datas + "",
					new TypeToken<List<PlanMsg>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	public PlanMsgTop getMsgTop() {
		PlanMsgTop msg = null;
		try {
			msg = new Gson().fromJson(data.data + "",
					new TypeToken<PlanMsgTop>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
