/*
 * Checks with the server whether an order qualifies for a prize and, if it does, opens an activity
 * that hosts the red-envelope step fragments. startRedEnvelopes posts the order number and shows a
 * wait dialog. On a successful reply it starts this activity with the order number as the OrderID
 * extra. IntialComponent then hides the title bar and shows the first step with that OrderID in
 * its arguments, which step 1 hands on to step 2.
 */
package com.ixvenor.zcf.module.promo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 红包Activity，展示查看过程的几个Flagment
 * 请调用如下静态方法启动该Activity
 */
public class HongBaoActivity extends CustomTitleActivity {
    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.setVisibility(View.GONE);
        // The fragments read OrderID from their arguments, not from the activity intent, so the
        // extra is copied into a fresh Bundle.
        String mOrderID = getIntent().getStringExtra("OrderID");
        Bundle mBundle = new Bundle();
        mBundle.putString("OrderID", mOrderID);
        startNewFragment(new HongBaoFrag_Step1(), mBundle, false);
    }

    /**
     * 启动领取红包的功能
     *
     * @param mActivity  当前的Activity
     * @param mOuterNum 订单号码
     */
    public static void startRedEnvelopes(final Activity mActivity, final String mOuterNum) {
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetPrizeQualification");
        request.setFormField("OrderId", mOuterNum);
        UIHelper.showDialog(mActivity, "正在查询奖励信息，请稍候…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                // Closes the wait dialog before the base class handles the reply.
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);
                // 查询到奖励信息，启动领取红包的Activity
                Intent intent = new Intent(mActivity, HongBaoActivity.class);
                intent.putExtra("OrderID", mOuterNum);
                mActivity.startActivity(intent);
            }
        });
    }

}
