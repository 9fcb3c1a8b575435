/*
 * Shows one viewing appointment in detail. IntialComponent reads the record id from the "houseId"
 * extra and posts it as Id to /AppointmemtHouse/GetAppointmemtHouseRecordDetail behind a progress
 * dialog. onSuccess then writes eight labeled fields into the children of tvGroup.
 */
package com.ixvenor.zcf.module.yuy;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class YuySeeHouseDetailActivity extends CustomTitleActivity {

    private int houseId;
    private JsonObject mHouseInfo;

    @Override protected int getLayoutResId() {
        return R.layout.activity_yuy_see_house_detail;
    }

    @Override public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
    }

    @Override public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        // Falls back to -1 when the extra is absent, and the request is still sent with that id.
        houseId = getIntent().getIntExtra("houseId",-1);
        //加载数据
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/AppointmemtHouse/GetAppointmemtHouseRecordDetail");
        request.setFormField("Id",houseId);
        UIHelper.showDialog(this, "正在请求数据，请稍后");
        // Sent once per creation, not on resume, so the screen is not refreshed when the user
        // comes back to it.
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();

            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                super.onFailure(httpCode, errorText);
                UIHelper.showToast(YuySeeHouseDetailActivity.this, "查询失败！");

            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);
                // A missing Data object becomes an empty one, so every row then shows its label
                // followed by a single space.
                mHouseInfo = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());

                // Needs tvGroup to hold at least eight TextView children in this order: name,
                // mobile, community, type, room number, time, agent name, agent phone.
                ViewGroup tvGroup = ((ViewGroup) findViewById(R.id.tvGroup));
                ((TextView) tvGroup.getChildAt(0)).setText("姓名　　　       " + mHouseInfo.optString(Subscribe.Name, " "));
                ((TextView) tvGroup.getChildAt(1)).setText("手机　　　        " + mHouseInfo.optString(Subscribe.Mobile, " "));
                ((TextView) tvGroup.getChildAt(2)).setText("楼盘名称　　　 " + mHouseInfo.optString(Subscribe.CommunityName, " "));
                ((TextView) tvGroup.getChildAt(3)).setText("类型　　　        " + mHouseInfo.optString(Subscribe.HouseType, " "));
                ((TextView) tvGroup.getChildAt(4)).setText("房号　　　        " + mHouseInfo.optString(Subscribe.HouseNo, " "));
                ((TextView) tvGroup.getChildAt(5)).setText("预约时间　　　  " + mHouseInfo.optString(Subscribe.AppointmentDate, " "));
                ((TextView) tvGroup.getChildAt(6)).setText("看房联系人　　  " + mHouseInfo.optString(Subscribe.AgentName, " "));
                ((TextView) tvGroup.getChildAt(7)).setText("看房电话　　   " + mHouseInfo.optString(Subscribe.AgentMobile, " "));
            }
        });
    }

    /** 预约看房请求返回值键名 */
    public enum Subscribe {
        /**
         * The constant names double as the response keys read in onSuccess, so renaming one
         * changes which JSON field is shown.
         */
        Name,
        Mobile,
        CommunityName,
        HouseType,
        HouseNo,
        AppointmentDate,
        ClientName,
        UserId,
        ClientId,
        Id,
        HasAppraiseHouse,
        HasAppraiseNew,
        AgentName,
        AgentMobile;
    }

}
