/*
 * Fetches a page of the user's messages of one type with a GET under Users/GetMessage and parses
 * the response's datas into MyMsgBean entries.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.MyMsgBean;

import java.util.List;

public class GetMyMsgReader extends ReaderBase {

    public GetMyMsgReader(String offset, String limit, String messageType) {
        super("Users", "GetMessage");
        // status is fixed to all and messageCOMType to 1; only offset, limit and messageType vary,
        // e.g. "?offset=0&limit=10&status=all&messageType=2&messageCOMType=1".
        String url = "?offset=" + offset + "&limit=" + limit + "&status=all&messageType=" + messageType + "&messageCOMType=1";
        init(url);
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    public List<MyMsgBean> getMsgList() {
        List<MyMsgBean> pojos = null;
        try {
            // Null datas or a parse error yields null.
            pojos = new Gson().fromJson("" + data.datas, new TypeToken<List<MyMsgBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojos;
    }

}
