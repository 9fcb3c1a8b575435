/*
 * Shows the details of one equity transfer, identified by the "ID" intent extra, and leads on to
 * placing an order. IntialListener calls loadData, which posts the id to
 * /EquitytTransfer/GetDetails behind a loading dialog. On success, the response's data object goes
 * to updateUI. updateUI fills the header chart, the labelled rows, the countdown and the action
 * button, then replaces the fixed screen title with the entry's own title. Tapping the plan title
 * opens the plan details, and the action button opens the order screen only while the transfer is
 * open.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.plan.ActivityPlanDetail;
import com.ixvenor.zcf.module.trade.ext.TransferChartView;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.CountdownView;

public class EquityBuyHomeDetailActivity extends CustomTitleActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.trade_detail_activity;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        // Placeholder title shown while loading; updateUI overwrites it with TopTitle.
        title.init("权益转让详情", true);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // A missing extra falls back to 0, while the list screen itself sends -1 for entries
        // without an id.
        final int mId = getIntent().getIntExtra("ID", 0);
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/EquitytTransfer/GetDetails");

        request.setFormField("Id", mId);

        UIHelper.showDialog(this, "正在加载数据，请稍后…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(EquityBuyHomeDetailActivity.this, errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // A response without a data object yields an empty JsonObject, so updateUI still
                // runs and every field shows its dash default.
                updateUI(responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject()));
            }
        });

    }

    private void updateUI(final JsonObject mData) {
        String sText0 = mData.optString("TopAnnualYield", "-");
        // Units are appended even to defaults, so a missing TopSurplusDay shows as "-天".
        String sText1 = mData.optString("TopSurplusDay", "-") + "天";
        String sText2 = mData.optString("TopPercentage", "-");
        String sText3 = mData.optString("TopTransferAmount", "-") + "元";
        String sText4 = mData.optString("TopWaitAmount", "-") + "元";

        mViewBinder.getView(R.id.mTransHeader, TransferChartView.class)
                .setText(sText0, sText1, sText2, sText3, sText4);

        mViewBinder.getView(R.id.mTransTitle, TextView.class)
                .setText(mData.optString("PlanTitle", "---"));

        mViewBinder.getView(R.id.mTransTitle, TextView.class)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EquityBuyHomeDetailActivity.this, ActivityPlanDetail.class);
                        // The plan link uses the PlanId field, defaulting to 0, not the transfer's
                        // own Id.
                        intent.putExtra("PLAN_ID", mData.optInt("PlanId", 0));
                        startActivity(intent);
                    }
                });

        mViewBinder.getView(R.id.tv1, TextView.class)
                .setText(String.format("计划周期：　　　%s 天", mData.optString("PlanDay", "---")));

        mViewBinder.getView(R.id.tv2, TextView.class)
                .setText(String.format("权益原值：　　　%s 元", mData.optString("EquitytOriginalValue", "---")));

        mViewBinder.getView(R.id.tv3, TextView.class)
                .setText(String.format("转让总金额：　　%s 元", mData.optString("TotalAmount", "---")));

        mViewBinder.getView(R.id.tv4, TextView.class)
                .setText(String.format("剩余份数：　　　%s 份", mData.optString("SurplusNumber", "---")));

        // The percentage, with "%" added, is drawn in the same red, 0xFFE6022E, that colours the
        // active button.
        mViewBinder.getView(R.id.tv5, TextView.class)
                .setText(new TextSpanBuilder()
                        .append("折让比例：　　　")
                        .append(mData.optString("Percentage", "---")+"%",0,0f,0xFFE6022E,0));

        mViewBinder.getView(R.id.tv6, TextView.class)
                .setText(String.format("单份权益价值：　%s 元",mData.optString("SingleEquitytValue", "---")));

        mViewBinder.getView(R.id.tv7, TextView.class)
                .setText(String.format("单份价格：　　　%s 元", mData.optString("SingleAmount", "---")));

        mViewBinder.getView(R.id.tv8, TextView.class)
                .setText(String.format("单份回报总额：　%s", mData.optString("SingleTotalAmount", "---")));

        final int mStatus = mData.optInt("Status", 0);
        // The value read is multiplied by 1000 before being added to BaselineTime; for example,
        // 3600 becomes 3,600,000.
        long mSurplusDays = mData.optLong("SurplusDays", 0L) * 1000L; // 剩余的秒数

        // 仅状态为 2 时才倒计时
        if(mStatus!=2){
            // Any other status leaves the offset at zero, so the countdown target is BaselineTime
            // itself.
            mSurplusDays=0L;
        }

        // The tv9 view is looked up as a TextView but must actually be a CountdownView for this
        // cast to succeed.
        final CountdownView mCountdownView = (CountdownView) mViewBinder.getView(R.id.tv9, TextView.class);
        mCountdownView.setTextLable(new TextSpanBuilder()
                .append("剩余时间：　　　", 0, 0f, 0xFF333333, 0));
        mCountdownView.setTargetTime(mData.BaselineTime + mSurplusDays);

        final TextView mBtnOK=(TextView) mViewBinder.getView(R.id.mBtnOK);
        if (mStatus == 2) {
            GradientDrawable d = new GradientDrawable();
            // The stroke width rounds density to the nearest pixel, e.g. density 1.5 gives (int)
            // 2.0 = 2, while the radius truncates 5 × density, e.g. density 1.5 gives 7.
            d.setStroke((int) (0.5 + sd.density), 0xFFE6022E);
            d.setColor(0xFFE6022E);
            d.setCornerRadius((int) (5 * sd.density));
            mBtnOK.setBackgroundDrawable(d);
            mBtnOK.setTextColor(0xFFFFFFFF);
            mBtnOK.setText("立即投资");
        }
        else{
            GradientDrawable d = new GradientDrawable();
            d.setStroke((int) (0.5 + sd.density),0xFF919191);
            // A transparent fill leaves only the grey outline for the ended state.
            d.setColor(0x0);
            d.setCornerRadius((int) (5 * sd.density));
            mBtnOK.setBackgroundDrawable(d);
            mBtnOK.setTextColor(0xFF919191);
            mBtnOK.setText("已结束");
        }

        mViewBinder.getView(R.id.mBtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks show the same ended toast. An expired countdown blocks ordering even
                // while Status is 2, and a status other than 2 blocks it regardless of time.
                if(mCountdownView.isFinished()){
                    UIHelper.showToast(EquityBuyHomeDetailActivity.this,"已结束");
                    return;
                }

                if(mStatus!=2){
                    UIHelper.showToast(EquityBuyHomeDetailActivity.this,"已结束");
                    return;
                }

                Intent intent = new Intent(EquityBuyHomeDetailActivity.this, EquityBuyBuildOrderActivity.class);
                // The order screen receives the transfer's Id from the response, not the id this
                // screen was opened with.
                intent.putExtra("ID",mData.optInt("Id", 0));
                startActivity(intent);
            }
        });

        title.init(mData.optString("TopTitle", "---"), true);
    }
}
