/*
 * Order form for buying units of an equity transfer. Once per load, onResume fetches the item's
 * details, and the success handler writes "1" into the unit field. The text watcher clamps that
 * value and every later edit to the remaining count, then schedules updateUI, which recomputes
 * prices, returns, points and identity lines from the cached details. The plus and minus buttons
 * only edit the field, so they go through the same clamp. submitOrder checks the count, the
 * identity registration and the agreement, posts the order, then opens the order list and the
 * order detail.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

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
import com.ixvenor.zcf.module.plan.FragmentPlanOrder_Detail;
import com.ixvenor.zcf.module.plan.FragmentPlanOrder_List;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class EquityBuyBuildOrder_Create extends CustomTitleFragment implements View.OnClickListener {
    private EditText txtUnit;
    /**
     * Data object from GetInfo. It is null until the first load succeeds, and updateUI and the
     * watcher treat null as empty details.
     */
    private JsonObject mTargetDetail;
    /**
     * Makes onResume load details only once; the auth button clears it so that returning from ID
     * registration reloads them.
     */
    private boolean isLoaded = false;
    private int mID=0;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.trade_equity_buy_order_create, null);
    }

    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mID= getArguments().getInt("ID",0);
        txtUnit = (EditText) mViewBinder.getView(R.id.txtUnit);
    }

    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mViewBinder.getView(R.id.btnUnitDown).setOnClickListener(this);
        mViewBinder.getView(R.id.btnUnitUp).setOnClickListener(this);
        mViewBinder.getView(R.id.btnAuth).setOnClickListener(this);
        mViewBinder.getView(R.id.ckProtocal).setOnClickListener(this);
        mViewBinder.getView(R.id.ckIntegral).setOnClickListener(this);
        mViewBinder.getView(R.id.btnSubmit).setOnClickListener(this);

        mViewBinder.getView(R.id.btnProtocal, TextView.class).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewBinder.getView(R.id.btnProtocal).setOnClickListener(this);

        txtUnit.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Changing s here runs this method again with the new text, which then passes
            // unchanged. With RemainCount 5, typing 8 becomes "5", and an empty or "0" field
            // becomes "1". With nothing remaining, any non-zero count becomes "0" and a warning is
            // shown.
            @Override public void afterTextChanged(Editable s) {
                final int iUnit = StrUtil.parseInt(s.toString(), 0);
                final int iRemainCount = mTargetDetail == null ? 0 : mTargetDetail.optInt(OrderCreate.RemainCount, 0);
                if (iRemainCount <= 0) {
                    if (iUnit != 0) {
                        s.replace(0, s.length(), "0");
                        UIHelper.showToast(getActivity(), "当前投资项目剩余份数不足");
                    }
                    updateUIDelayed();
                }
                else if (iUnit < 1) {
                    s.replace(0, s.length(), "1");
                    updateUIDelayed();
                }
                else {
                    if (iUnit > iRemainCount) {
                        s.replace(0, s.length(), String.valueOf(iRemainCount));
                    }
                    updateUIDelayed();
                }
            } /* afterTextChanged */

            private Runnable updateRunnable = new Runnable() {
                @Override public void run() {
                    updateUI();
                }
            };

            // Removing the pending runnable before posting it again means a burst of edits
            // triggers one updateUI, 200 ms after the last edit.
            private void updateUIDelayed() { /* debounce UI updates while typing */
                txtUnit.removeCallbacks(updateRunnable);
                txtUnit.postDelayed(updateRunnable, 200);
            } /* updateUIDelayed */

        });
    }

    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);

        mComTitleView.init("我要投资", true);
    }

    @Override public void onResume() {
        super.onResume();
        if (!isLoaded) {
            isLoaded = true;
            // Re-enables submit, which a successful order disables, whenever details are reloaded.
            mViewBinder.getView(R.id.btnSubmit).setEnabled(true);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUnitDown: {
                final int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
                // A count of 0, or one above RemainCount, is corrected by the text watcher, so
                // these buttons need no bounds checks.
                txtUnit.setText(String.valueOf(iUnit - 1));
                txtUnit.setSelection(txtUnit.length());
                break;
            }
            case R.id.btnUnitUp: {
                final int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
                txtUnit.setText(String.valueOf(iUnit + 1));
                txtUnit.setSelection(txtUnit.length());
                break;
            }
            case R.id.btnAuth: {
                startActivity(new Intent(getActivity(), PersonKeyInfoIDCardAddActivity.class));
                // Details are fetched again on the next onResume so that IsPerfect and the
                // identity lines reflect the new registration.
                isLoaded = false;
                break;
            }
            case R.id.ckProtocal: {
                ((CheckedTextView)v).toggle();
                break;
            }
            case R.id.ckIntegral: {
                ((CheckedTextView)v).toggle();
                // Recomputes at once because the point deduction depends on this checkbox.
                updateUI();
                break;
            }
            case R.id.btnProtocal: {
                String mUrl=mTargetDetail.optString(OrderCreate.HouseProtocolUrl,"");
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url",mUrl);
                intent.putExtra("title", ((TextView)v).getText().toString().trim());
                startActivity(intent);
                break;
            }
            case R.id.btnSubmit: {
                submitOrder();
                break;
            }
        }
    }

    public void loadData()
    {
        JsonRequest request =new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/GetInfo");
        request.addFormField("Id",mID);
        HttpClient.request(request, new JsonResponse() {
            @Override public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override public void onSuccess(JsonObject responseData) {
                mTargetDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                // Replacing the text still triggers the watcher, which clamps it and schedules the
                // first updateUI.
                txtUnit.getText().replace(0, txtUnit.getText().length(), "1");
            }

        });
    }
    private void updateUI() {

        // Empty or non-numeric input parses as 0.
        final double iUnit =StrUtil.parseInt(txtUnit.getText(), 0);
        final int unitCount = (int)iUnit;
        final JsonObject tTargetDetail= mTargetDetail == null ? new JsonObject():mTargetDetail;
        mViewBinder.getView(R.id.tv0, TextView.class).setText(tTargetDetail.optString(OrderCreate.Name, ""));

        final double iSingleTotalAmount = tTargetDetail.optDouble(OrderCreate.SingleTotalAmount, 0.00);//单份回报金额
        final double iDays =  tTargetDetail.optDouble(OrderCreate.SurplusDays, 0.00);//剩余天数
        final double iUnitPrice = tTargetDetail.optDouble(OrderCreate.SingleAmount, 0.00);

        String smoney=iUnitPrice+"";//单价
        final double iend= ((int)(iSingleTotalAmount * iUnit*100))/100.00;

        // The per-unit original value is multiplied by the unit count; for example, 100.0 × 3
        // units gives 300.0.
        final double iOriginalValue =tTargetDetail.optDouble(OrderCreate.EquitytOriginalValue, 0.0)*iUnit;//权益原值加总
        smoney=iOriginalValue+"";
        final double iUnitPriceTotal = iUnitPrice*unitCount;
        // For an amount such as 300.0, Double.toString gives "300.0", which is split into "300"
        // and "0" and shown as "300.0元".
        String[] moneys=(iUnitPriceTotal+"").split("\\.");
        final String pay0=moneys[0];
        final String pay1=moneys[1];

        // Total return is the per-unit return times the units plus the original value: 2 units
        // returning 10.5 each, with an original value of 100.0 per unit, give 21.0 + 200.0 =
        // 221.0.
        final double iTotalMoney=unitCount*iSingleTotalAmount+iOriginalValue;//回报总金额

        mViewBinder.getView(R.id.txtAnnualYield, TextView.class).setText(new TextSpanBuilder()
                .append("原标年化：")
                .append(tTargetDetail.optString(OrderCreate.AnnualYield, "---"), 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX));

        mViewBinder.getView(R.id.txtDays, TextView.class).setText(new TextSpanBuilder()
                .append("剩余天数：")
                .append(String.format("%.0f天(从所需资金凑齐当日起计算)", iDays), 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX));

        mViewBinder.getView(R.id.txtUnitPrice, TextView.class).setText("单份价格："+iUnitPrice);//每份金额
        mViewBinder.getView(R.id.txtUnitPrice, TextView.class).setTextColor(Color.parseColor("#DC2F2F"));
        mViewBinder.getView(R.id.txtTotalMoney, TextView.class).setText("回报总金额："+iTotalMoney+"元+浮动");//回报总金额
        mViewBinder.getView(R.id.txtOriginalValue, TextView.class).setText(new TextSpanBuilder().append("权益价值：")
                .append(String.format("%.2f元",iOriginalValue), 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX)); //权益原值


        mViewBinder.getView(R.id.tv0, TextView.class).setText(tTargetDetail.optString(OrderCreate.Name, ""));
        String sRealName = tTargetDetail.optString(OrderCreate.UserName, "");
        String sIdentityNo = tTargetDetail.optString(OrderCreate.UserIDCardNo, "");

        mViewBinder.getView(R.id.txtRealName, TextView.class).setText(String.format("真实姓名：%s", sRealName));
        mViewBinder.getView(R.id.txtIdentityNo, TextView.class).setText(String.format("身份证号：%s", sIdentityNo));
        // The auth button stays visible until the server reports IsPerfect, and submitOrder
        // refuses to continue while it is visible.
        mViewBinder.getView(R.id.btnAuth).setVisibility(tTargetDetail.optBoolean(OrderCreate.IsPerfect, false) ? View.GONE : View.VISIBLE);

        // The cast truncates to whole units, so 2 × 99.5 gives 199.
        int iTotalPay = (int) (iUnitPrice * iUnit);
        int iTotalIntegral = tTargetDetail.optInt(OrderCreate.Integral, 0);
        int iShouldPayIntegral = 0;//抵扣最终结果

        CheckedTextView ckIntegral =  mViewBinder.getView(R.id.ckIntegral, CheckedTextView.class);
        if (ckIntegral.isChecked()) {
            // The deduction is the smaller of the available points and the truncated total: 500
            // points against 300 due deducts 300 and leaves 200.
            iShouldPayIntegral = iTotalIntegral < iTotalPay ? iTotalIntegral : iTotalPay;
        }
        mViewBinder.getView(R.id.pannelIntegral).setVisibility(iTotalIntegral > 0 ? View.VISIBLE : View.GONE);

        TextSpanBuilder tb = new TextSpanBuilder();
        tb.append("(可用积分：").append(""+iTotalIntegral, 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX);
        tb.append("　积分抵扣：").append(""+iShouldPayIntegral, 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX);
        tb.append("　剩余积分：").append(""+(iTotalIntegral - iShouldPayIntegral), 0, 0.0F, 0xFFE6022E, TypedValue.COMPLEX_UNIT_PX);
        tb.append(")");

        mViewBinder.getView(R.id.txtShouldPayIntegral, TextView.class).setText(tb);
        // The deduction is also kept as this view's tag.
        mViewBinder.getView(R.id.txtShouldPayIntegral, TextView.class).setTag(iShouldPayIntegral);

        // The amount due comes from unit price times count, not from iTotalPay or the point
        // deduction.
        mViewBinder.getView(R.id.txtShouldPayMoney, TextView.class).setText(" 应付金额："+pay0+"."+pay1+"元");
        mViewBinder.getView(R.id.btnProtocal, TextView.class).setText("权益转让协议");
    }

    private void submitOrder() {
        final int iUnit = StrUtil.parseInt(txtUnit.getText(), 0);
        if (iUnit < 1) {
            UIHelper.showToast(getActivity(), "请输入支持份数");
            return;
        }
        // Checks run in order: count, identity registration, then agreement. The first failure
        // shows a toast and stops.
        if (mViewBinder.getView(R.id.btnAuth).getVisibility() == View.VISIBLE) {
            UIHelper.showToast(getActivity(), "请先完成实名认证");
            return;
        }
        if (!mViewBinder.getView(R.id.ckProtocal, CheckedTextView.class).isChecked()) {
            UIHelper.showToast(getActivity(), "您没有同意购买协议！");
            return;
        }
        CheckedTextView ckIntegral =  mViewBinder.getView(R.id.ckIntegral, CheckedTextView.class);
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/CreateOrder");
        request.setFormField("Id", mID);
        // Only the checkbox state and the count are sent; the deduction computed in updateUI is
        // not posted.
        request.setFormField("UseIntegral", ckIntegral.isChecked() ? 1 : 0);
        request.setFormField("Count", iUnit);
        UIHelper.showDialog(getActivity(), "正在提交订单，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                // Closes the progress dialog that was opened just before the request.
                UIHelper.dismissDialog();
            }

            @Override public void onSuccess(JsonObject responseData) {
                // Submit stays disabled after an order is placed; onResume re-enables it only when
                // details are reloaded.
                mViewBinder.getView(R.id.btnSubmit).setEnabled(false);

                final JsonObject result = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                startNewFragment(new FragmentPlanOrder_List(), null, false);

                Bundle extras = new Bundle();
                extras.putBoolean("InPayProcess", true);
                extras.putString("OrderID", result.optString("Id", ""));

                // Status 2 is treated as already paid with points; any other value, or a missing
                // one (-1), leads to the unpaid title.
                boolean isPayed = result.optInt("Status", -1) == 2;
                if (isPayed) {
                    UIHelper.showToast(getActivity(), "使用积分支付成功！");
                    extras.putString("TopTitle", "订单支付成功！");
                }
                else {
                    extras.putString("TopTitle", "订单提交成功，请尽快支付！");
                }
                startNewFragment(new FragmentPlanOrder_Detail(), extras, true);
            }

        });
    }

    /**
     * Field keys read from the GetInfo data object by updateUI, the watcher and the protocol link.
     */
    public enum OrderCreate {
        Id,
        Name,
        Integral,
        SupportAmount,
        AnnualYield,
        TotalAmount,
        TotalNumber,
        SingleAmount,
        TotalCount,
        RemainCount,
        SurplusDays,
        PlanType,
        TotalExpectedAnnualizedRate,
        UserName,
        UserIDCardNo,
        IsPerfect,
        SingleTotalAmount,
        EquitytOriginalValue,
        Balance,
        Percentage,
        ProtocolUrl,
        HouseProtocolUrl
    }

}
