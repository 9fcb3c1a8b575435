/*
 * Looks up the agent tied to a house by its id, without a user, and maps the response's data
 * object onto a SimpleAgentInfo.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.SimpleAgentInfo;

public class GetAgentInfoFromHouse extends ReaderBase {

    public GetAgentInfoFromHouse(String houseId) {
        super("NearBy/GetHouseAgent");
        // e.g. house id "12" gives "?houseid=12".
        init("?houseid=" + houseId);
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    public SimpleAgentInfo getAgent() {
        SimpleAgentInfo agent = null;
        try {

            // Null is returned when data is absent or does not parse.
            agent = new Gson().fromJson("" + data.data, new TypeToken<SimpleAgentInfo>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }
}
