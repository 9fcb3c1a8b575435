/*
 * Lets the user buy units of a plan: it loads the plan's detail by the "ID" argument, keeps it in
 * mTargetDetail, and recomputes price, return and points figures whenever the unit count or the
 * points checkbox changes. The unit EditText is the hub of the flow. loadData writes "1" into it
 * after each response, the TextWatcher clamps it to the remaining count and schedules updateUI,
 * and submitOrder reads it again. The watcher is attached to txtUnit, which is bound in
 * IntialComponent, so that method must run before IntialListener. Submitting checks units,
 * identity verification and agreement, posts CreateOrder, then opens the order list and the order
 * detail.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentPlanOrder_Create extends CustomTitleFragment implements View.OnClickListener {
    protected JsonArray list = new JsonArray();
    /**
     * Keys used to read plan fields from the detail object with optString, optInt, optDouble and
     * similar calls.
     */
    public enum OrderCreate {
        Id, Name, Integral,
        SupportAmount, AnnualYield, TotalAmount, TotalNumber, UnitPrice,
        TotalCount,RemainCount, Days,PlanType,TotalExpectedAnnualizedRate,
        UserName, UserIDCardNo,IsPerfect,SingleTotalAmount,HouseProtocolUrl
    }



    private boolean isLoaded = false;

    private int mID = 0;
    ExperienceGiftActivity mExperienceGiftActivity;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.plan_fragment_order_create, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);


        // Falls back to 0 when the argument is missing, but getArguments() itself must not be
        // null. The value is sent as Id when loading and as PlanId when submitting.
        mID = getArguments().getInt("ID", 0);
        // Bound here because the watcher, the click handlers, updateUI and submitOrder all read
        // this field.
        txtUnit = mViewBinder.getView(R.id.txtUnit, EditText.class);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);

        mViewBinder.getView(R.id.btnUnitDown).setOnClickListener(this);
        mViewBinder.getView(R.id.btnUnitUp).setOnClickListener(this);
        mViewBinder.getView(R.id.btnAuth).setOnClickListener(this);
        mViewBinder.getView(R.id.ckProtocal).setOnClickListener(this);
        mViewBinder.getView(R.id.ckIntegral).setOnClickListener(this);
        mViewBinder.getView(R.id.btnSubmit).setOnClickListener(this);
        // Underlines the agreement link text so it looks clickable.
        mViewBinder.getView(R.id.btnProtocal, TextView.class).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewBinder.getView(R.id.btnProtocal).setOnClickListener(this);

        txtUnit.addTextChangedListener(new TextWatcher() {

            // One Runnable instance is kept so that removeCallbacks can cancel the exact update
            // that is still pending.
            private Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            };

            // Debounces the update: each edit cancels the pending update and posts a new one, so
            // updateUI runs once, 200 ms after the last change.
            private void updateUIDelayed() {
                txtUnit.removeCallbacks(updateRunnable);
                txtUnit.postDelayed(updateRunnable, 200);
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text parses as 0.
                int iUnit = StrUtil.parseInt(s.toString(), 0);

                // Until the plan detail has arrived, the remaining count counts as 0, so every
                // nonzero entry is forced back to "0" and a toast is shown.
                long iRemainCount = mTargetDetail == null ? 0 : mTargetDetail.optLong(OrderCreate.RemainCount, 0);

                if(iRemainCount <= 0) {
                    if(iUnit != 0) {
                        // Replacing the text fires afterTextChanged again with "0". That parses to
                        // 0, so the inner branch is skipped and the re-entry stops there.
                        s.replace(0, s.length(), "0");
                        UIHelper.showToast(getActivity(),"当前凑钱计划剩余份数不足");
                    }
                    updateUIDelayed();
                }
                    else {
                // When stock is left, a count below 1 empties the field instead of showing 0.
                if(iUnit < 1) {
                    s.replace(0, s.length(), "");
                    updateUIDelayed();
                } else if(iUnit > iRemainCount) {
                    // The count is capped at the remaining units; for example, with 5 left, typing
                    // 8 becomes "5".
                    s.replace(0, s.length(), String.valueOf(iRemainCount));
                    updateUIDelayed();
                } else {
                    updateUIDelayed();
                }
                }
            }
        });
    }

    @Override
    protected void IntialTitleView(final ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("我要投资", true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Submit is disabled after a successful order, so it is enabled again each time the
        // fragment resumes.
        mViewBinder.getView(R.id.btnSubmit).setEnabled(true);
        // Reloads on every resume. The response resets the count to 1, so any count entered
        // earlier is dropped.
        loadData();
    }

    private void loadGiftData(final JsonObject mTargetDetailGift){
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/YHJMember/GetYHJmembersByPlan");

        request.setFormField("Planday", mTargetDetailGift.optInt(OrderCreate.Days, 0));
        request.setFormField("PlanType",mTargetDetailGift.optInt(OrderCreate.PlanType, 0)==16 ? 1 : 2);

        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

        });

    }

    private JsonObject mTargetDetail;
    public void loadData() {

        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderCfPlan/GetInfo");
        request.addFormField("Id", mID);

        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // A missing Data field gives an empty object, so updateUI then shows defaults
                // instead of failing.
                mTargetDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                // Writing "1" fires the watcher, which checks the count against the new remaining
                // count and schedules updateUI. This is how the screen first fills in after
                // loading.
                txtUnit.getText().replace(0, txtUnit.getText().length(),"1");
            }

        });
    }

    private JsonArray itemJsonArray;
    private EditText txtUnit;
    private boolean isFir = true;
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnAuth:
                startActivity(new Intent(getActivity(), PersonKeyInfoIDCardAddActivity.class));
                break;
            // Only flips the checked state here; submitOrder reads that state.
            case R.id.ckProtocal:
                ((CheckedTextView) v).toggle();
                break;
            case R.id.btnProtocal:
                // Before the detail has loaded, an empty URL is passed to the browser.
                String mUrl = mTargetDetail == null ? "" : mTargetDetail.optString(OrderCreate.HouseProtocolUrl, "");
                intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", ((TextView) v).getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
            // This can produce 0 or a negative number. The setText call fires the watcher, which
            // corrects the value and refreshes the screen.
            case R.id.btnUnitDown: {
                int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);

                txtUnit.setText(String.valueOf(iUnit - 1));
                // Moves the cursor to the end after the text is replaced.
                txtUnit.setSelection(txtUnit.length());
            }
            break;
            case R.id.btnUnitUp: {
                int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
                txtUnit.setText(String.valueOf(iUnit + 1));
                txtUnit.setSelection(txtUnit.length());
            }
            break;
            // Unlike typing, toggling points recalculates at once, without the 200 ms delay.
            case R.id.ckIntegral:
                ((CheckedTextView) v).toggle();
                updateUI();
                break;
        }
    }

    private void updateUI() {
        // The parsed int is held as a double so the later money calculations use floating point.
        double iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
        JsonObject tTargetDetail;

        // With no detail yet, an empty object is used, so every field below falls back to 0 or an
        // empty string.
        if (mTargetDetail == null) {
            tTargetDetail = new JsonObject();
        } else {
            tTargetDetail = mTargetDetail;
        }

        mViewBinder.getView(R.id.tv0, TextView.class).setText(tTargetDetail.optString(OrderCreate.Name, ""));

        // 单份金额
        double iSingleTotalAmount = tTargetDetail.optDouble(OrderCreate.SingleTotalAmount, 0);
        // 计划天数
        double iDays =  tTargetDetail.optDouble(OrderCreate.Days, 0);
        // 每份金额
        double iUnitPrice =  tTargetDetail.optDouble(OrderCreate.UnitPrice, 0);
        // 收益截断到两位小数，不四舍五入
        double iTotalYield = (int)(iSingleTotalAmount * iUnit*100)/100.0;
        // 回报总金额
        double iTotalMoney = iUnitPrice * iUnit + iTotalYield;

        // PlanType 8 adds a floating-return suffix to the total, and PlanType 16 shows only the
        // return.
        int mPlanType =tTargetDetail.optInt(OrderCreate.PlanType,0);
        Log.d("mPlanType",""+mPlanType);

        String isFudong="";
        if (mPlanType==8){
            isFudong="+浮动";
        }else {
            isFudong="";
        }
        // 产品年化收益率
        mViewBinder.getView(R.id.txtAnnualYield, TextView.class).setText(new TextSpanBuilder().append("预期年化收益率：").append(tTargetDetail.optString(OrderCreate.AnnualYield, "---"), 0, 0.0f, 0xffE6022E, 0));

        // 项目周期
        mViewBinder.getView(R.id.txtDays, TextView.class).setText(new TextSpanBuilder().append("项目周期：").append(String.format("%.0f天(从所需资金凑齐当日起计算)", iDays), 0, 0.0f, 0xffE6022E, 0));
        // 产品每份金额
        mViewBinder.getView(R.id.txtUnitPrice, TextView.class).setText(new TextSpanBuilder().append("每份：").append(String.format("%.0f元", iUnitPrice), 0, 0.0f, 0xffE6022E, 0));
        // 回报总金额
        if (mPlanType==16){
            // For type 16 the unformatted double return is shown, with no "元" suffix and no fixed
            // decimals.
            mViewBinder.getView(R.id.txtTotalMoney, TextView.class).setText("回报总金额：" + iTotalYield);
            mViewBinder.getView(R.id.txtTotalMoney, TextView.class).setTextColor(Color.parseColor("#E6022E"));
        }else {
            // Total is price times units plus the truncated return. For example, price 1000, 3
            // units and single amount 12.345 give 37.035*100 = 3703.5, truncated to 3703, so the
            // return is 37.03 and the total is 3037.03.
            mViewBinder.getView(R.id.txtTotalMoney, TextView.class).setText(new TextSpanBuilder().append("回报总金额：").append(String.format("%.2f元%s", iTotalMoney,isFudong), 0, 0.0f, 0xffE6022E, 0));
        }


        mViewBinder.getView(R.id.tv0, TextView.class).setText(tTargetDetail.optString(OrderCreate.Name, ""));
        String sRealName = tTargetDetail.optString(OrderCreate.UserName, "");
        String sIdentityNo = tTargetDetail.optString(OrderCreate.UserIDCardNo, "");

        mViewBinder.getView(R.id.txtRealName, TextView.class).setText(String.format("真实姓名：%s", sRealName));
        mViewBinder.getView(R.id.txtIdentityNo, TextView.class).setText(String.format("身份证号：%s", sIdentityNo));

        // Whether this button is visible also serves as the verification flag that submitOrder
        // checks.
        mViewBinder.getView(R.id.btnAuth).setVisibility(tTargetDetail.optBoolean(OrderCreate.IsPerfect, false) ? View.GONE : View.VISIBLE);


        // The amount to pay is cast to int, which drops any fractional part of price times units.
        int iTotalPay = (int) (iUnitPrice * iUnit);


        int iTotalIntegral = tTargetDetail.optInt(OrderCreate.Integral, 0);
        int iShouldPayIntegral = 0;
        CheckedTextView mCkIntegral = mViewBinder.getView(R.id.ckIntegral, CheckedTextView.class);

        // The points deduction is capped at the amount to pay. For example, 500 points against
        // 3000 deduct 500 and leave 2500; 5000 points deduct 3000 and leave 0.
        if (mCkIntegral.isChecked()) {
            if (iTotalIntegral < iTotalPay)
                iShouldPayIntegral = iTotalIntegral;
            else
                iShouldPayIntegral = iTotalPay;
        }
        mViewBinder.getView(R.id.pannelIntegral).setVisibility(iTotalIntegral > 0 ? View.VISIBLE : View.GONE);

        TextSpanBuilder tb = new TextSpanBuilder();
        tb.append("(可用积分：").append("" + iTotalIntegral, 0, 0.0f, 0xffE6022E, 0);
        tb.append("　积分抵扣：").append("" + iShouldPayIntegral, 0, 0.0f, 0xffE6022E, 0);
        tb.append("　剩余积分：").append("" + (iTotalIntegral - iShouldPayIntegral), 0, 0.0f, 0xffE6022E, 0);
        tb.append(")");

        mViewBinder.getView(R.id.txtShouldPayIntegral, TextView.class).setText(tb);
        // Stores the deducted points on the view as an Integer tag next to the displayed text.
        mViewBinder.getView(R.id.txtShouldPayIntegral, TextView.class).setTag(iShouldPayIntegral);

        // The amount shown is the whole-number amount to pay minus the points deducted.
        mViewBinder.getView(R.id.txtShouldPayMoney, TextView.class).setText(new TextSpanBuilder().append(" 应付金额：").append(String.format("%d元", iTotalPay - iShouldPayIntegral), 0, 0.0f, 0xffE6022E, 0));


        mViewBinder.getView(R.id.btnProtocal, TextView.class).setText("委托协议");
    }

    private void submitOrder() {
        int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
        String mShouldPayMoney=mViewBinder.getView(R.id.txtShouldPayMoney, TextView.class).getText().toString();
        Log.d("mShouldPayMoney",mShouldPayMoney);


        // Checks run in this order: count, then verification, then agreement. Only the first
        // failure is reported, and a count below 1 is reset to "1".
        if (iUnit < 1) {
            UIHelper.showToast(getActivity(), "请输入支持份数，支持分数最小为1");
            txtUnit.setText("1");
            return;
        } else if (mViewBinder.getView(R.id.btnAuth).getVisibility() == View.VISIBLE) {
            UIHelper.showToast(getActivity(), "请先完成实名认证");
            return;
        } else if (!mViewBinder.getView(R.id.ckProtocal, CheckedTextView.class).isChecked()) {
            UIHelper.showToast(getActivity(), "您没有同意购买协议！");
            return;
        }


        CheckedTextView mCkIntegral = mViewBinder.getView(R.id.ckIntegral, CheckedTextView.class);
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderCfPlan/CreateOrder");
        request.setFormField("PlanId", mID);
        request.setFormField("Count", iUnit);
        // Sends only a use-points flag, not an amount; the deduction shown on screen is not
        // submitted.
        request.setFormField("PayIntegral", mCkIntegral.isChecked() ? 1 : 0);
        // The dialog is dismissed in onCompleted.
        UIHelper.showDialog(getActivity(), "正在提交订单，请稍后");

        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }


            @Override
            public void onSuccess(JsonObject responseData) {
                // Blocks a second submission until onResume enables the button again.
                mViewBinder.getView(R.id.btnSubmit).setEnabled(false);
                JsonObject result = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                // The list fragment is started first, then the detail fragment with the order
                // data; the two calls differ only in their bundle and final flag.
                startNewFragment(new FragmentPlanOrder_List(), null, false);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("InPayProcess", true);
                mBundle.putString("OrderID", result.optString("Id", ""));

                // Status 2 is treated as paid in full by points, which changes the toast and the
                // detail page's top title.
                if (result.optInt("Status", -1) == 2) {
                    UIHelper.showToast(getActivity(), "使用积分支付成功！");
                    mBundle.putString("TopTitle", "订单支付成功！");
                } else {
                    mBundle.putString("TopTitle", "订单提交成功，请尽快支付！");
                }
                startNewFragment(new FragmentPlanOrder_Detail(), mBundle, true);
            }

        });
    }
}
