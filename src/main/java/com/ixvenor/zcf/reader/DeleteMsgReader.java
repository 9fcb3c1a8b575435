/*
 * Deletes one message by passing its Id in a map to the Messages endpoint, using the base class's
 * default method.
 */
package com.ixvenor.zcf.reader;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class DeleteMsgReader extends ReaderBase {
    public DeleteMsgReader(String id) {
        super("Messages");
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("Id", id);
        init(map);
    }
}
