/*
 * Fetches a page of agent records from NearBy/AgentRecords filtered by the hasAppraise flag, and
 * parses the response's datas into Agent beans.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Agent;

import java.util.List;

public class GetMyAgentListReader extends ReaderBase {

    public GetMyAgentListReader(String hasAppraise,String offset,String limit) {
        super("NearBy", "AgentRecords");
        // e.g. hasAppraise "true", offset "0" and limit "10" give
        // "?hasAppraise=true&offset=0&limit=10".
        init("?hasAppraise=" + hasAppraise + "&offset=" + offset + "&limit=" + limit);
    }

	public List<Agent> getAgentList() {
		List<Agent> agent = null;
		try {
			// Null datas or a parse error leaves null.
			agent = new Gson().fromJson("" + data.datas, new TypeToken<List<Agent>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return agent;
	}
}
