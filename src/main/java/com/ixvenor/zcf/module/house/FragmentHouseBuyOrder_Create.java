/*
 * Drives the house order confirmation page. On the first resume it posts the house id, house type
 * and pay flag to fetch order details, then passes the house units and coupons into selector
 * screens. Each later resume runs updateUI, which redraws the page and rebuilds mSubmitOrder from
 * the fetched details and each selector's last checked item, so picks made in a selector show up
 * on return. Submitting checks the form, asks for confirmation, posts every mSubmitOrder entry,
 * then opens the order list and the new order's detail. A pay flag of 8 charges only the deposit;
 * any other value prices the whole house with a coupon and pay ratio.
 */
package com.ixvenor.zcf.module.house;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.dialog.AlertDialog;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

// 购买房产订单
public class FragmentHouseBuyOrder_Create extends CustomTitleFragment implements View.OnClickListener {

    /**
     * False means the next onResume reloads from the server instead of only redrawing; it is
     * cleared again after leaving for identity auth.
     */
    private boolean isLoaded = false;

    /**
     * The selector screens are kept as fields so their checked items are still there after the
     * user opens them and comes back; updateUI reads getLastCheckItem from each.
     */
    private UiHouseUnitSelector houseUnitSelector = new UiHouseUnitSelector();
    private UiHouseCouponSelector houseCouponSelector = new UiHouseCouponSelector();
    private UiPayRatioSelector payRatioSelector = new UiPayRatioSelector();

    /**
     * Holds the Data object of the GetInfo response; it starts empty so updateUI can fall back to
     * its defaults before any load finishes.
     */
    private JsonObject mTargetDetail = new JsonObject();
    /**
     * Form fields for CreateOrder, cleared and refilled by every updateUI so they match the screen
     * as last drawn.
     */
    private JsonObject mSubmitOrder = new JsonObject();
    private int mHouseType = 0;
    private int mHouseID = 0;
    private int mPayFlag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.house_buy_order_create, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        // Requires an arguments bundle; a missing key gives 0 for all three values, and these are
        // posted unchanged to GetInfo.
        mHouseType = getArguments().getInt("HouseType", 0);
        mHouseID = getArguments().getInt("HouseID", 0);
        mPayFlag = getArguments().getInt("PayFlag", 0);

    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);

        mViewBinder.getView(R.id.btnAuth).setOnClickListener(this);
        mViewBinder.getView(R.id.ckProtocal).setOnClickListener(this);
        mViewBinder.getView(R.id.btnSubmit).setOnClickListener(this);
        mViewBinder.getView(R.id.btnProtocal, TextView.class).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewBinder.getView(R.id.btnProtocal).setOnClickListener(this);

        // items
        mViewBinder.getView(R.id.txtHouseNum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this selector closes, onResume calls updateUI, which picks up the newly
                // chosen unit.
                startNewFragment(houseUnitSelector, null, true);
            }
        });

        mViewBinder.getView(R.id.txtCouponDes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(houseCouponSelector, null, true);
            }
        });

        mViewBinder.getView(R.id.txtInvestmentRatio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(payRatioSelector, null, true);
            }
        });

    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("确认订单", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads data; later resumes redraw from the cached details and the
        // selectors' current picks without a network call.
        if (isLoaded) {
            updateUI();
        } else {
            isLoaded = true;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAuth:
                startActivity(new Intent(getActivity(), PersonKeyInfoIDCardAddActivity.class));
                // Clearing the flag makes the return from the auth screen refetch, so IsPerfect,
                // the name and the ID number reflect the new auth.
                isLoaded = false;
                break;
            case R.id.ckProtocal:
                // 勾选
                ((CheckedTextView) v).toggle();
                break;
            case R.id.btnProtocal: {
                // 查看协议
                String mUrl = mTargetDetail.optString(ApiHouse.OrderCreate.ProtocolUrl, "");
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", mUrl);
                // The page title is the button text, which updateUI sets to the subscription or
                // the purchase agreement depending on the pay flag.
                intent.putExtra("title", ((TextView) v).getText().toString().trim());
                startActivity(intent);
            }
            break;
            case R.id.btnSubmit:
                // 确定购买
                confirmOrder();
                break;
        }
    }

    // 加载数据
    // post: Id, HouseType, PayFlag
    public void loadData() {
        // Request
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderHouse/GetInfo");
        request.addFormField("Id", mHouseID);
        request.addFormField("HouseType", mHouseType);
        request.addFormField("PayFlag", mPayFlag);

        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onFailure(int httpCode, String errorText) {
                // On failure mTargetDetail and the selectors keep their earlier contents.
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // 房产详细信息
                mTargetDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                // The unit selector gets 0 and the coupon selector gets -1 as their second
                // argument; updateUI then uses whatever item each reports as last checked.
                houseUnitSelector.setData(mTargetDetail.optJsonArray(ApiHouse.OrderCreate.HouseDetailList, new JsonArray()), 0);
                houseCouponSelector.setData(mTargetDetail.optJsonArray(ApiHouse.OrderCreate.PreferentialList, new JsonArray()), -1);
                updateUI();
            }
        });
    }

    // 更新 UI
    private void updateUI() {
        // Clearing first stops keys from an earlier pass, such as a PreferentialId from a coupon
        // that is no longer picked, from being submitted.
        mSubmitOrder.clear();
        mSubmitOrder.put("HouseType", mHouseType);
        mSubmitOrder.put("PayFlag", mPayFlag);

        mViewBinder.getView(R.id.txtCommunityName, TextView.class).setText("楼盘名称：　" + mTargetDetail.optString(ApiHouse.OrderCreate.CommunityName, "---"));
        // 认证信息
        String sRealName = mTargetDetail.optString(ApiHouse.OrderCreate.UserName, "");
        String sIdentityNo = mTargetDetail.optString(ApiHouse.OrderCreate.UserIDCardNo, "");
        mViewBinder.getView(R.id.txtRealName, TextView.class).setText(String.format("姓名：　　　%s", sRealName));
        mViewBinder.getView(R.id.txtIdentityNo, TextView.class).setText(String.format("身份证号：　%s", sIdentityNo));
        // The auth button's visibility also serves as the auth flag that confirmOrder checks.
        mViewBinder.getView(R.id.btnAuth).setVisibility(mTargetDetail.optBoolean(ApiHouse.OrderCreate.IsPerfect, false) ? View.GONE : View.VISIBLE);

        // 房源 item
        TextView txtHouseNum = mViewBinder.getView(R.id.txtHouseNum, TextView.class);
        JsonObject mHouseUnit = houseUnitSelector.getLastCheckItem();
        double mHouseTotal = 0;
        double mDownPayment = 0;
        // With no unit picked, no Id is stored and both the total and the down payment stay 0, so
        // every amount below works out to 0.
        if (!mHouseUnit.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append(mHouseUnit.optString(ApiHouse.OrderCreate.House.HouseNo, "") + "，");
            sb.append(mHouseUnit.optString(ApiHouse.OrderCreate.House.Proportion, "") + "，");
            sb.append(mHouseUnit.optString(ApiHouse.OrderCreate.House.Layout, "") + "，");
            sb.append(mHouseUnit.optString(ApiHouse.OrderCreate.House.Deposit, "-")  + "，");
            // The label shows Total read as an int, while the price math below reads it as a
            // double.
            sb.append(mHouseUnit.optInt(ApiHouse.OrderCreate.House.Total, 0) + "元");
            txtHouseNum.setText(sb);
            mSubmitOrder.put("Id", mHouseUnit.optString(ApiHouse.OrderCreate.House.Id, ""));
            mHouseTotal = mHouseUnit.optDouble(ApiHouse.OrderCreate.House.Total, 0);
            // The down payment is read from the details, not the unit, but only once a unit is
            // picked.
            mDownPayment = mTargetDetail.optDouble(ApiHouse.OrderCreate.DownPayment, 0);
        } else {
            txtHouseNum.setText(new TextSpanBuilder().append("请选择房源", 0, 0.0F, 0xFFE6022E, 0));
            txtHouseNum.setTag("");
        }

        // 可用金额
        mViewBinder.getView(R.id.txtAvailableMoney, TextView.class).setText(String.format("%.0f元", mTargetDetail.optDouble(ApiHouse.OrderCreate.Balance, 0)));

        // 支付金额
        if (mPayFlag == 8) {
            // 认筹
            double mShouldPay = mDownPayment;

            // 定金
            mViewBinder.getView(R.id.txtDownPayment).setVisibility(View.VISIBLE);
            // In deposit mode the amount due is the down payment alone, e.g. a DownPayment of 5000
            // shows and posts PayAmount 5000; the coupon row and the pay ratio views are hidden.
            mViewBinder.getView(R.id.txtDownPayment, TextView.class).setText(String.format("订金：　　　%.0f元", mShouldPay));
            // 优惠卡
            ((View)mViewBinder.getView(R.id.txtCouponDes).getParent()).setVisibility(View.GONE);
            mViewBinder.getView(R.id.txtInvestmentRatio).setVisibility(View.GONE);
            mViewBinder.getView(R.id.txtInvestmentMoney).setVisibility(View.GONE);

            // 协议按钮
            mViewBinder.getView(R.id.btnProtocal, TextView.class).setText("认购协议");
            // 应付金额＝定金
            mViewBinder.getView(R.id.txtShouldPayMoney, TextView.class).setText(String.format("%.0f元", mShouldPay));
            mViewBinder.getView(R.id.txtFinalPlayMoney, TextView.class).setText(String.format("实付金额：%.0f元", mShouldPay));
            // post
            mSubmitOrder.put("PayAmount", mShouldPay);
        } else {
            // 购房
            double mShouldPay = mHouseTotal;

            // 定金
            mViewBinder.getView(R.id.txtDownPayment).setVisibility(View.GONE);
            // 优惠卡
            ((View)mViewBinder.getView(R.id.txtCouponDes).getParent()).setVisibility(View.VISIBLE);
            TextView txtCouponCnt = mViewBinder.getView(R.id.txtCouponCnt, TextView.class);
            TextView txtCouponDes = mViewBinder.getView(R.id.txtCouponDes, TextView.class);
            JsonObject mCoupon = houseCouponSelector.getLastCheckItem();
            // 计算优惠后价格
            if (!mCoupon.isEmpty()) {
                txtCouponCnt.setVisibility(View.GONE);
                txtCouponDes.setText(mCoupon.optString(ApiHouse.OrderCreate.Coupon.Detail, ""));
                // 计算优惠
                int mDiscountType = mCoupon.optInt(ApiHouse.OrderCreate.Coupon.DiscountType, -1);   // 优惠方式
                double mDiscount = mCoupon.optDouble(ApiHouse.OrderCreate.Coupon.Discount, 0);      // 优惠力度
                if (mDiscountType == 1) {
                    // 折扣，100折＝无折扣
                    mShouldPay = mShouldPay * mDiscount / 100;
                } else if (mDiscountType == 2) {
                    // 立减
                    mShouldPay = mShouldPay - mDiscount;
                }
                mSubmitOrder.put("PreferentialId", mCoupon.optString(ApiHouse.OrderCreate.Coupon.Id, ""));
                // A flat reduction larger than the price is held at 0 rather than going negative.
                if (mShouldPay < 0) {
                    mShouldPay = 0;
                }
            } else if (houseCouponSelector.getDataSize() > 0){
                txtCouponCnt.setVisibility(View.VISIBLE);
                txtCouponCnt.setText(String.format("%s张可用", houseCouponSelector.getDataSize()));
                txtCouponDes.setText("未使用");
            } else {
                txtCouponCnt.setVisibility(View.GONE);
                txtCouponDes.setText("无可用优惠卡");
            }
            mViewBinder.getView(R.id.txtInvestmentRatio).setVisibility(View.VISIBLE);

            // 出资比例
            mViewBinder.getView(R.id.txtInvestmentMoney).setVisibility(View.VISIBLE);
            JsonObject mPayRatio = payRatioSelector.getLastCheckItem();
            String mPayRatioLable = mPayRatio.optString(ApiHouse.OrderCreate.PayRatio.Lable, "---");
            // Percent is a fraction and defaults to 0 when no ratio is picked, which brings the
            // amount due to 0. For example 950000 × 0.3 = 285000.
            double mPercent = mPayRatio.optDouble(ApiHouse.OrderCreate.PayRatio.Percent, 0);
            mShouldPay = mShouldPay * mPercent;
            mViewBinder.getView(R.id.txtInvestmentRatio, TextView.class).setText(String.format("出资比例：　%s", mPayRatioLable));
            mViewBinder.getView(R.id.txtInvestmentMoney, TextView.class).setText(String.format("出资金额：　%.0f", mShouldPay));

            // 协议按钮
            mViewBinder.getView(R.id.btnProtocal, TextView.class).setText("购房协议");
            // 应付金额＝房屋总价 + 优惠卡 + 出资比例
            mViewBinder.getView(R.id.txtShouldPayMoney, TextView.class).setText(String.format("%.0f元", mShouldPay));
            mViewBinder.getView(R.id.txtFinalPlayMoney, TextView.class).setText(String.format("实付金额：%.0f元", mShouldPay));
            // post
            mSubmitOrder.put("Percentage", (int) (mPercent * 100));
            mSubmitOrder.put("InvestmentMoney", mShouldPay);
            mSubmitOrder.put("PayAmount", mShouldPay);
        }
    }

    // 生成订单
    // post: HouseType, PayFlag, Id, PreferentialId ,PayAmount ,Percentage ,InvestmentMoney
    private void confirmOrder() {
        // The checks run in order: unit chosen, then auth done, then agreement ticked. Only the
        // first one that fails shows a toast, and the dialog opens only when all three pass.
        if (mSubmitOrder.optString("Id", "").equals("")) {
            UIHelper.showToast(getActivity(), "您没有选择任何房源！");
        } else if (mViewBinder.getView(R.id.btnAuth).getVisibility() == View.VISIBLE) {
            UIHelper.showToast(getActivity(), "请先完成实名认证");
        } else if (!mViewBinder.getView(R.id.ckProtocal, CheckedTextView.class).isChecked()) {
            UIHelper.showToast(getActivity(), "您没有同意购买协议！");
        } else {
            final AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setTitle("订单确认", Gravity.NO_GRAVITY);
            dialog.setMessage("是否确认支付？");
            dialog.addButton(android.R.id.button1, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is sent first, and only then is the dialog dismissed.
                    submitOrder();
                    dialog.dismiss();
                }
            });
            dialog.addButton(android.R.id.button2, "取消", null);
            dialog.show();
        }
    }

    // 提交订单
    private void submitOrder() {
        // Request
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderHouse/CreateOrder");
        // Every value is sent as a string, so the doubles go in their string form, e.g. 285000.0.
        for (String key : mSubmitOrder.keySet()) {
            request.addFormField(key, mSubmitOrder.optString(key, ""));
        }

        // The progress dialog opened here is dismissed in onCompleted.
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
                // 订单ID
                String mOrderID = responseData.optString(cn.sharesdk.net.JsonResponse.ResponseKey.Data, "-1");
                // 替换当前页面
                startNewFragment(new FragmentHouseBuyOrder_List(), null, false);
                // The list was opened just before with false as the last argument; the detail is
                // opened here with true and carries the new OrderID and the IsConfirmOrder flag.
                Bundle mBundle = new Bundle();
                mBundle.putString("OrderID", mOrderID);
                mBundle.putBoolean("IsConfirmOrder", true);
                startNewFragment(new FragmentHouseBuyOrder_Detail(), mBundle, true);
            }
        });
    }
}
