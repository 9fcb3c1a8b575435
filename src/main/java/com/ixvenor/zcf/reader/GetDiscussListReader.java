/*
 * Loads a page of comments for a plan with a GET that needs no user, converting the response's
 * datas with JsonReflect.getBeanList into PlanDiscuss beans.
 */
package com.ixvenor.zcf.reader;

import cn.sharesdk.json.JsonReflect;
import com.ixvenor.zcf.bean.PlanDiscuss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDiscussListReader extends ReaderBase {

	public GetDiscussListReader(String planId,int start,int count) {
		super("Comment/GetComment");
		Map<String, String> map = new HashMap<String, String>();
		// e.g. start 0 and count 20 send offset "0" and limit "20"; planId goes in as given,
		// becoming "null" if null.
		map.put("offset", start+"");
		map.put("limit", count+"");
		map.put("planId", planId+"");
		super.init(map);
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public List<PlanDiscuss> getPlanDiscussList() {
		List<PlanDiscuss> list;
		try {
			list = JsonReflect.getBeanList(data.datas, PlanDiscuss.class);
		} catch (Exception e) {
			// Any failure yields an empty list instead of null, so callers can iterate the result
			// directly.
			list = new ArrayList<PlanDiscuss>(0);
		}
		return list;
	}
}
