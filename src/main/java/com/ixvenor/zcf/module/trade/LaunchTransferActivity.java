/*
 * Builds a request to put a held plan up for transfer. Tapping the plan name opens
 * PlanIndentActivity, and its result (code 200) fills the plan fields and stores the plan id,
 * order id and share count. Only after that does the ratio field open DiscountProportionActivity,
 * whose result (code 300) replaces the ratio, unit price and total. The submit button checks the
 * shown texts in a fixed order, posts plan id, order id, ratio and share count, and closes the
 * screen on success. Both pickers use request code 100, so onActivityResult tells them apart by
 * result code alone.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UrlHelp;

/**
 * 发起转让
 */
public class LaunchTransferActivity extends CustomTitleActivity {

    private TextView zrbl_chooset; // 转让比例选择

    private TextView jhmc_choose; // 计划名称选择

    private TextView fd; // 年化收益

    private TextView jhzq; // 计划周期

    private TextView syts; // 剩余天数

    private TextView qyyz; // 权益原值

    private TextView xy; // 协议

    private TextView dfjg; // 单份价格

    private TextView zrfs; // 转让份数

    private TextView zrzje; // 转让总金额

    private Button bt_ljfq; //立即发起

    /**
     * Set only from the "Id" extra of a 200 result and 0 until a plan is picked; it is both sent
     * on submit and passed to the ratio picker.
     */
    private int mId; // 计划Id

    /**
     * Null until a plan result arrives; sent as the Number field and handed to the ratio picker,
     * while zrfs only shows it with a unit suffix.
     */
    private String mTransferCount; // 转让份数

    private PlanNameDialog mPlanNameDialog;

    private CheckBox cb_Protocol;

    /**
     * Mirrors the plan-name text so the ratio click can tell whether a plan was picked; set from
     * the layout text at start and from the title on each 200 result.
     */
    private String mJhmc;

    /**
     * Parsed from the "orderId" extra of a 200 result and sent as OrderId; 0 until then.
     */
    private int orderId;

    @Override
    protected int getLayoutResId() {
        return R.layout.trage_sell_activity_launch_transfer;
    }

    /**
     * Only defers to the base class; views and listeners are set up in IntialComponent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        zrbl_chooset = (TextView) findViewById(R.id.zrbl_chooset);
        jhmc_choose = (TextView) findViewById(R.id.jhmc_choose);

        fd = (TextView) findViewById(R.id.fd);
        jhzq = (TextView) findViewById(R.id.jhzq);
        syts = (TextView) findViewById(R.id.syts);
        qyyz = (TextView) findViewById(R.id.qyyz);
        xy = (TextView) findViewById(R.id.xy);
        dfjg = (TextView) findViewById(R.id.dfjg);
        zrfs = (TextView) findViewById(R.id.zrfs);
        zrzje = (TextView) findViewById(R.id.zrzje);
        bt_ljfq = (Button) findViewById(R.id.bt_ljfq);
        cb_Protocol = (CheckBox) findViewById(R.id.cb_Protocol); // 协议CheckBox选择

        // Captures the layout's starting text, so the ratio check below blocks until a plan result
        // replaces it.
        mJhmc = jhmc_choose.getText().toString().trim(); // 计划名称

        title.init("发起转让", true, R.mipmap.qygz, new View.OnClickListener() {//发起转让规则
            @Override
            public void onClick(View v) {
                BrowserActivity.startSelf(LaunchTransferActivity.this, "发起转让规则", UrlHelp.getInfoUrl(110));
            }
        });

        xy.setOnClickListener(new View.OnClickListener() { // 协议
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchTransferActivity.this, BrowserActivity.class);

                intent.putExtra("url", com.ixvenor.zcf.AppContext.getCommonUrl() + "EquitytTransferProtocol");

                intent.putExtra("title","权益转让协议");
                startActivity(intent);
            }
        });

        jhmc_choose.setOnClickListener(new View.OnClickListener() { // 计划名称选择
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchTransferActivity.this, PlanIndentActivity.class);

                // Shares request code 100 with the ratio picker; onActivityResult keys on the
                // result code 200 instead.
                startActivityForResult(intent, 100);
            }
        });

        zrbl_chooset.setOnClickListener(new View.OnClickListener() { // 转让比例选择
            @Override
            public void onClick(View v) {
                // 判断计划名称是否填写
                if (TextUtils.isEmpty(mJhmc) || mJhmc.contains("选择")) {
                    UIHelper.showToast(LaunchTransferActivity.this, "请先选择计划名称！");
                } else {
                    Intent intent = new Intent(LaunchTransferActivity.this, DiscountProportionActivity.class);

                    // The ratio picker receives the plan id and share count from the last plan
                    // result, so it has to run after that result.
                    intent.putExtra("id", mId); // 计划Id

                    intent.putExtra("mTransferCount", mTransferCount);

                    startActivityForResult(intent, 100);
                }
            }
        });

        bt_ljfq.setOnClickListener(new View.OnClickListener() { // 发起转让
            @Override
            public void onClick(View v) {

                String mZrbl = zrbl_chooset.getText().toString().trim(); // 转让比例

                // The server gets the bare number, e.g. "95%" is sent as "95".
                String mZrbl_ = mZrbl.replace("%", "");  // 去掉%

                // Reads the current view text, shadowing the field; only the first failing check
                // below shows a toast.
                String mJhmc = jhmc_choose.getText().toString().trim(); // 计划名称

                String mFd = fd.getText().toString().trim(); // 年化收益

                String mJhzq = jhzq.getText().toString().trim(); // 计划周期

                String mSyts = syts.getText().toString().trim(); // 剩余天数

                String mQyyz = qyyz.getText().toString().trim(); // 权益原值

                String mDfjg = dfjg.getText().toString().trim(); // 单份价格

                String mZrfs = zrfs.getText().toString().trim(); // 转让份数

                String mZrzje = zrzje.getText().toString().trim(); // 转让总金额

                // Units appended in onActivityResult keep most fields non-empty once a plan is
                // picked, so the checks that usually stop a submit are the plan placeholder, the
                // ratio placeholder set at 254 and the agreement box.
                if ("选择".equals(mJhmc)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "计划名称不能为空！");
                } else if (TextUtils.isEmpty(mZrbl)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "折让比例不能为空！");
                } else if (TextUtils.isEmpty(mFd)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "年化收益不能为空！");
                } else if (TextUtils.isEmpty(mJhzq)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "计划周期不能为空！");
                } else if (TextUtils.isEmpty(mSyts)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "剩余天数不能为空！");
                } else if (TextUtils.isEmpty(mQyyz)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "权益原值不能为空！");
                } else if ("选择".equals(mZrbl)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "请选择折让比例");
                } else if (TextUtils.isEmpty(mDfjg)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "单份价格不能为空！");
                } else if (TextUtils.isEmpty(mZrfs)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "转让份数不能为空！");
                } else if (TextUtils.isEmpty(mZrzje)) {
                    UIHelper.showToast(LaunchTransferActivity.this, "转让总金额不能为空！");
                } else if (!cb_Protocol.isChecked()) {
                    UIHelper.showToast(LaunchTransferActivity.this, "请勾选权益转让协议");
                } else {
                    // Only four values go to the server; the other texts are checked for presence
                    // but not sent.
                    JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/PersonalEquitytTransferOrder/CreateOrder");

                    request.setFormField("PlanId", mId);
                    request.setFormField("OrderId", orderId);
                    request.setFormField("Percentage", mZrbl_);
                    request.setFormField("Number", mTransferCount);

                    UIHelper.showDialog(LaunchTransferActivity.this, "正在提交数据，请稍后");

                    HttpClient.request(request, new JsonResponse() {
                        @Override
                        public void onCompleted(int responseCode, String responseText) {
                            super.onCompleted(responseCode, responseText);
                            UIHelper.dismissDialog();
                        }

                        @Override
                        public void onFailure(int httpCode, String errorText) {
                            super.onFailure(httpCode, errorText);
                            UIHelper.showToast(LaunchTransferActivity.this, "提交失败！");
                        }

                        @Override
                        public void onSuccess(JsonObject responseData) {
                            super.onSuccess(responseData);
                            UIHelper.showToast(LaunchTransferActivity.this, "提交成功！");
                            // Ends this screen after a successful submit, returning to the caller.
                            finish();
                        }
                    });

                }
            }
        });
    }

    /**
     * Only defers to the base class; all listeners are attached in IntialComponent.
     */
    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the plan picker; the values arrive as string extras, and a missing or
        // non-numeric "orderId" or "Id" makes Integer.parseInt throw NumberFormatException.
        if(resultCode == 200) { // 回传的计划名称内容
            Bundle bundle =data.getExtras(); // 回传的Intent
            String mTitle = bundle.getString("title"); //title
            String mOrderId = bundle.getString("orderId");
            orderId = Integer.parseInt(mOrderId);
            String mAnnualYield = bundle.getString("AnnualYield"); //年化收益
            String mplanDay = bundle.getString("planDay"); // 计划周期
            String msurplusDays = bundle.getString("surplusDays"); // 剩余天数
            String mequitytOriginalValue = bundle.getString("equitytOriginalValue"); // 权益原值
            String mprice = bundle.getString("price"); // 单份价格
            mTransferCount = bundle.getString("transferCount"); // 转让份数
            String mtransferMoney = bundle.getString("transferMoney"); // 转让总金额
            String sId =bundle.getString("Id"); // planId
            mId = Integer.parseInt(sId);

            jhmc_choose.setText(mTitle);
            mJhmc = mTitle;
            fd.setText(mAnnualYield);
            // Units are added for display only, e.g. a planDay of "30" shows as "30天"; the raw
            // share count is kept in mTransferCount.
            jhzq.setText(mplanDay + "天");
            syts.setText(msurplusDays + "天");
            qyyz.setText(mequitytOriginalValue + "元");
            dfjg.setText(mprice + "元");
            // Resets the ratio to the placeholder so a ratio picked for an earlier plan is not
            // reused; submitting then stops at the ratio check until a 300 result arrives.
            zrbl_chooset.setText("选择");
            zrfs.setText(mTransferCount + "份");
            zrzje.setText(mtransferMoney + "元");
            // Black text marks the plan field as filled in.
            jhmc_choose.setTextColor(Color.BLACK);
        }

        // Result from the ratio picker; its values are shown as returned with no unit added, and
        // mTransferCount is left unchanged.
        if(resultCode == 300) { // 回传折让信息
            Bundle bundle = data.getExtras();
            String mDiscount = bundle.getString("mDiscount");   //  折让比例
            String mD = bundle.getString("mD"); // 单份价格
            String mZ = bundle.getString("mZ"); // 转让总金额

            zrbl_chooset.setText(mDiscount);
            dfjg.setText(mD);
            zrzje.setText(mZ);
            zrbl_chooset.setTextColor(Color.BLACK);
        }
    }
}
