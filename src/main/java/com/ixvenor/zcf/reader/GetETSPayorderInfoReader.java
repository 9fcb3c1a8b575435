/*
 * Fetches pay-order info for a number under CFOrders/ETSPayMobile/ without a user and hands back
 * the response's data object as is.
 */
package com.ixvenor.zcf.reader;

import org.json.JSONObject;

public class GetETSPayorderInfoReader extends ReaderBase {

    public GetETSPayorderInfoReader(String num) {
        super("CFOrders/ETSPayMobile/");
        // Concatenating with "" turns a null num into "null".
        init("" + num);
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    public JSONObject getInfo() {
        return data.data;
    }
}
