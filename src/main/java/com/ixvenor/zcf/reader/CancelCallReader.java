/*
 * Cancels a call by sending a DELETE to Push/Cancel with the key in the query, e.g. key "k1" gives
 * "?key=k1".
 */
package com.ixvenor.zcf.reader;

public class CancelCallReader extends ReaderBase {
    public CancelCallReader(String key) {
        super("Push", "Cancel");
        init("?key="+key);
    }

    @Override
    public Method getMethod() {
        return Method.DELETE;
    }

}
