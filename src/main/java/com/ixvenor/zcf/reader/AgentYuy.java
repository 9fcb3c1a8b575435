/*
 * Books an appointment with an agent by POSTing name, mobile, address and time to
 * AppointmentAgent/AgentRecords, with both hasUser and hasToken turned off.
 */
package com.ixvenor.zcf.reader;

import java.util.HashMap;
import java.util.Map;

public class AgentYuy extends ReaderBase {
    @Override
    public boolean hasUser() {
        return false;
    }
    public AgentYuy(String Name, String Mobile, String Address, String AppointmentTime) {
        super("AppointmentAgent/AgentRecords");
        // All four values are put as given, null included, and the map is then passed to init.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Name", Name);
        map.put("Mobile", Mobile);
        map.put("Address",Address);
        map.put("AppointmentTime", AppointmentTime);
        init(map);
    }
    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public boolean hasToken() {
        return false;
    }
}
