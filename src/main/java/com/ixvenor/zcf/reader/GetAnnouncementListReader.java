/*
 * Fetches a page of notices for one plan with a GET that needs no user, and parses the response's
 * datas into Announcement beans.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Announcement;

import java.util.List;

public class GetAnnouncementListReader extends ReaderBase {
    @Override
    public Method getMethod() {
        return Method.GET;
    }


    public GetAnnouncementListReader(String id, String offect, String limit) {
        // The plan id is placed in the path and repeated as PlanId in the query, e.g. id "3",
        // offect "0" and limit "20" give "CfPlans/GetPlanNoticesByPlanId/3" plus
        // "?PlanId=3&offset=0&limit=20".
        super("CfPlans/GetPlanNoticesByPlanId/" + id);
        init("?PlanId=" + id + "&offset=" + offect + "&limit=" + limit);
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    public List<Announcement> getAnnouncementList() {
        List<Announcement> pojos = null;
        try {
            // Null datas or a parse error yields null.
            pojos = new Gson().fromJson("" + data.datas, new TypeToken<List<Announcement>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojos;
    }
}
