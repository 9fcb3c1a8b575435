/*
 * Deletes a plan order by handing its Id as a parameter under Users and CFOrder/Delete, with the
 * base class's default method, user and token settings.
 */
package com.ixvenor.zcf.reader;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class DeletePlanReader extends ReaderBase {
    public DeletePlanReader(String id) {
        super("Users", "CFOrder/Delete");
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("Id", id);
        init(map);
    }

}
