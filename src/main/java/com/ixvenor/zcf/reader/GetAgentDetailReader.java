/*
 * Fetches an agent's details with a GET needing neither user nor token, asking for only the first
 * record, then offers the data object as an Agent bean and its TotalRecords count.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Agent;

public class GetAgentDetailReader extends ReaderBase {

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    @Override
    public boolean hasToken() {
        return false;
    }

    public GetAgentDetailReader(String id) {
        super("Comment/AgentDetails");
        // Offset 0 and limit 1 are fixed, e.g. id "5" gives "?id=5&offset=0&limit=1".
        String url = "?id=" + id + "&offset=0&limit=1";
        init(url);
    }

    public Agent getAgent() {
        Agent agent = null;
        try {
            // Returns null when data is missing or Gson cannot map it.
            agent = new Gson().fromJson("" + data.data, new TypeToken<Agent>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }

    public int getTotalRecords() {
        int agent = 0;
        try {
            // Stays 0 when the field is absent or not an int.
            agent = data.data.getInt("TotalRecords");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }

}
