/*
 * Pages through an agent's appraisals with a GET to Comment/AgentDetails and reads three things
 * from the same data object: the agent itself, the total record count, and the "Appraise" array as
 * AgentPl beans. The caller chooses offset and limit, and the token setting is the base class's.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.bean.AgentPl;

import java.util.List;

import org.json.JSONArray;

public class GetAgentPlDetailReader extends ReaderBase {

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    public GetAgentPlDetailReader(String id, String offset, String limit) {
        super("Comment/AgentDetails");
        // e.g. id "5", offset "10" and limit "10" give "?id=5&offset=10&limit=10".
        String url = "?id=" + id + "&offset=" + offset + "&limit=" + limit;
        init(url);
    }

    public Agent getAgent() {
        Agent agent = null;
        try {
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
            // Defaults to 0 if the count is absent or not an int.
            agent = data.data.getInt("TotalRecords");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }

    public List<AgentPl> getAgentPl() {
        List<AgentPl> list = null;
        try {
            // A missing "Appraise" key makes org.json throw, which the catch turns into a null
            // result.
            JSONArray jsonArray=data.data.getJSONArray("Appraise");
            if (jsonArray == null) {
                return null;
            }
            // The array's JSON text is parsed again by Gson into the bean list.
            list = new Gson().fromJson("" + jsonArray, new TypeToken<List<AgentPl>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
