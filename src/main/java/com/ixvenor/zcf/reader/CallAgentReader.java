/*
 * Sends a PUT to push/call for a given id and reads back a time value and a key from the
 * response's data object.
 */
package com.ixvenor.zcf.reader;

public class CallAgentReader extends ReaderBase {
    public CallAgentReader(String id) {
        super("push", "call");
        init("?id="+id);
    }

    @Override
    public Method getMethod() {
        return Method.PUT;
    }
    public int getTime(){
        int time=1;
        try {
            // Falls back to 1 when data, its data object or the "time" field is missing or not an
            // int.
            time=data.data.getInt("time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    public String getKey(){
        String key="";
        try {
            // Falls back to an empty string on any failure, including a missing "key".
            key=data.data.getString("key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
