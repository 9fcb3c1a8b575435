/*
 * Shows one transfer order fetched from the server. IntialComponent reads the "mOrderId" extra and
 * calls loadData, which posts it as Id and, on success, copies ten fields of the response's Data
 * object into the text views. The view and download buttons get their listeners only inside that
 * success callback, so before a successful load, or after a failed one, tapping them does nothing.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.DownloadTask;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends CustomTitleActivity {

    private TextView xmmc; // 项目名称
    private TextView time; // 时间
    private TextView ddbh; // 订单编号
    private TextView ybmc; // 计划名称
    private TextView ybnh; // 年化收益
    private TextView jhzq; // 计划周期
    private TextView syts; // 剩余天数
    private TextView zcfs; // 转让份数
    private TextView qyjz; // 权益原值
    private TextView cjjg; // 成交金额
    private Button ckxy; // 查看协议
    private TextView xz; // 下载协议
    /**
     * Taken from the launching Intent's "mOrderId" extra; null if the caller did not supply it,
     * and sent unchanged as the Id form field.
     */
    private String mOrderId;

    @Override
    protected int getLayoutResId() {
        return R.layout.trade_sell_activity_order_detail;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        xmmc = (TextView) findViewById(R.id.xmmc); // 项目名称
        time = (TextView) findViewById(R.id.time); // 时间
        ddbh = (TextView) findViewById(R.id.ddbh); // 订单编号
        ybmc = (TextView) findViewById(R.id.ybmc); // 计划名称
        ybnh = (TextView) findViewById(R.id.ybnh); // 年化收益
        jhzq = (TextView) findViewById(R.id.jhzq); // 计划周期
        syts = (TextView) findViewById(R.id.syts); // 剩余天数
        zcfs = (TextView) findViewById(R.id.zcfs); // 转让份数
        qyjz = (TextView) findViewById(R.id.qyjz); // 权益原值
        cjjg = (TextView) findViewById(R.id.cjjg); // 成交金额
        ckxy  = (Button) findViewById(R.id.ckxy); // 查看协议
        xz = (TextView) findViewById(R.id.xz); // 下载协议

        mOrderId = getIntent().getStringExtra("mOrderId");

        // Runs after all views are bound, since the success callback writes into them.
        loadData();
    }

    /**
     * 网络请求订单详情
     */
    private void loadData() {
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/PersonalEquitytTransfer/GetDetailByOrderInfo");

        request.setFormField("Id", mOrderId);

        // The dialog is closed in onCompleted; a failure adds a toast but leaves the fields as
        // laid out.
        UIHelper.showDialog(this, "正在请求数据，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                super.onFailure(httpCode, errorText);
                UIHelper.showToast(OrderDetailsActivity.this, "查询失败！");

            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);

                // Falls back to an empty object when Data is absent, so each view below then shows
                // an empty string instead of failing.
                final JsonObject mOrderDetails = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());

                xmmc.setText(mOrderDetails.optString("Title", ""));
                time.setText(mOrderDetails.optString("CreateAt", ""));
                ddbh.setText(mOrderDetails.optString("OrderNum", ""));
                ybmc.setText(mOrderDetails.optString("PlanName", ""));
                ybnh.setText(mOrderDetails.optString("AnnualYield", ""));
                // Values are shown exactly as the server sends them, with no units added, unlike
                // the launch screen.
                jhzq.setText(mOrderDetails.optString("PlanDay", ""));
                syts.setText(mOrderDetails.optString("SurplusDays",""));
                zcfs.setText(mOrderDetails.optString("Count", ""));
                qyjz.setText(mOrderDetails.optString("EquitytOriginalValue", ""));
                cjjg.setText(mOrderDetails.optString("Amount", ""));

                // Listeners are attached here so the final mOrderDetails is captured; each tap
                // reads its URL from that object at click time.
                ckxy.setOnClickListener(new View.OnClickListener() { // 查看协议
                    @Override
                    public void onClick(View v) {
                        String mUrl = mOrderDetails.optString("ProtocolUrl", "");
                        Intent intent = new Intent(OrderDetailsActivity.this, BrowserActivity.class);

                        intent.putExtra("url", mUrl);
                        intent.putExtra("title", "权益转让协议");
                        startActivity(intent);
                    }
                });

                xz.setOnClickListener(new View.OnClickListener() { // 下载协议
                    @Override
                    public void onClick(View v) {
                        // An absent key yields an empty URL, which is still handed to the
                        // download.
                        String fileUrl = mOrderDetails.optString("DownloadProtocolUrl", "");

                        // Passes the same fixed file name on every tap.
                        DownloadTask.startDownload("权益转让协议.pdf", fileUrl, null);
                    }
                });
            }
        });
    }
}
