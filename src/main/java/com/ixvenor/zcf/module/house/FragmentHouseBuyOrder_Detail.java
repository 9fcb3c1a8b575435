/*
 * Shows one house-purchase order. Each time the fragment resumes, it reads the order ID from its
 * arguments and posts it to the order-info endpoint while a progress dialog is shown. It then
 * stores the returned data object in mOrderDetail and rebuilds the screen from it as label/value
 * rows. Which rows appear, and the label of the view-protocol button, depend on the PayFlag value
 * (8 or 9). The protocol buttons read their URLs from the same stored object, so they do nothing
 * until a load has succeeded.
 */
package com.ixvenor.zcf.module.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.DownloadTask;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentHouseBuyOrder_Detail extends CustomTitleFragment implements View.OnClickListener {

    /**
     * Holds the last successfully loaded order data; it stays null until the first onSuccess, and
     * onClick relies on that to ignore early taps.
     */
    private JsonObject mOrderDetail;

    private String mOrderID = null;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.house_buy_order_detail, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mViewBinder.getView(R.id.btnViewProtocol).setOnClickListener(this);
        mViewBinder.getView(R.id.btnDownProtocol).setOnClickListener(this);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ID is read on every resume, not once at creation, so coming back to this screen
        // reloads the order. A missing key gives null, which closes the screen with a toast
        // instead of sending a request.
        mOrderID = getArguments().getString("OrderID");
        if (mOrderID == null) {
            UIHelper.showToast(getActivity(), "参数错误");
            finish();
        } else {
            loadData();
        }
    }

    private void loadData() {
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderHouse/GetOrderInfo");
        request.setFormField("Id", mOrderID);
        UIHelper.showDialog(getActivity(), "正在载入数据，请稍候");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                // The dialog is dismissed before delegating to the base handler, so it closes
                // whatever the outcome of the request.
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                // The response can arrive after the fragment has been detached; with no activity
                // there is nothing to toast or pop, so the error is dropped.
                if (getActivity() == null) {
                    return;
                }
                UIHelper.showToast(getActivity(), errorText);
                // On an error the screen removes itself by popping the back stack rather than
                // staying with empty rows.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // If the data object is missing, an empty one is used instead, so every row shows
                // its "-" default and both buttons get empty URLs.
                mOrderDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data,
                        new JsonObject());
                updateUI(mOrderDetail);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field that onSuccess
     * just set.
     */
    private void updateUI(JsonObject mOrderDetail) {
        LinearLayout rootView = (LinearLayout) mViewBinder.getView(R.id.rootView);
        // Rows are only ever added, never updated, so clearing first keeps a reload on resume from
        // duplicating them.
        rootView.removeAllViews();
        // A missing PayFlag reads as 0, which matches neither 8 nor 9, leaving only the rows
        // common to all orders.
        int mPayFlag = mOrderDetail.optInt(OrderDetail.PayFlag, 0);
        // Bundle.getBoolean returns false when the key is absent, so the banner row appears only
        // when the caller sets this flag.
        boolean isConfirmOrder = getArguments().getBoolean("IsConfirmOrder");
        getMyTitle().init("订单详情", true);
        if (isConfirmOrder) {
            addTitleItem(rootView, new TextSpanBuilder().append("订单支付成功！", 0, 0, 0xFFE6022E, 0));

        }
        addTextItem(rootView, "订单号：", mOrderDetail.optString(OrderDetail.Number, "-"));
        addTextItem(rootView, "楼盘名称：", mOrderDetail.optString(OrderDetail.CommunityName, "-"));
        addTextItem(rootView, "房源详情：", mOrderDetail.optString(OrderDetail.HouseInfo, "-"));
        if (mPayFlag == 8) {
            // %.0f rounds to a whole number, for example 5000.6 becomes "5001元"; a missing value
            // shows as "0元".
            addTextItem(rootView, "订金：", String.format("%.0f元", mOrderDetail.optDouble(OrderDetail.DownPayment, 0)));
        }
        addTextItem(rootView, "购房人：", mOrderDetail.optString(OrderDetail.BuyUserName, "-"));
        addTextItem(rootView, "身份证号：", mOrderDetail.optString(OrderDetail.IdentityNo, "-"));
        if (mPayFlag == 9) {
            // The suffixes are appended to the raw string, so missing values show as "-%" and
            // "-元".
            addTextItem(rootView, "出资比例：", mOrderDetail.optString(OrderDetail.Percentage, "-") + "%");
            addTextItem(rootView, "出资金额：", mOrderDetail.optString(OrderDetail.InvestmentAmount, "-") + "元");
            addTextItem(rootView, "使用优惠卡：", new TextSpanBuilder().append(mOrderDetail.optString(OrderDetail.Preferential, "-"), 0, 0, 0xFFE6022E, 0));
        }
        addTextItem(rootView, "实付金额：", new TextSpanBuilder().append(mOrderDetail.optString(OrderDetail.PayAmount, "-") + "元", 0, 0, 0xFFE6022E, 0));

        // Visibility is set in both directions on every rebuild, so the panel always matches the
        // current arguments.
        mViewBinder.getView(R.id.paidPannel).setVisibility(isConfirmOrder ? View.GONE : View.VISIBLE);
        // Flag 8 gets one label; every other value, including the default 0, gets the other.
        mViewBinder.getView(R.id.btnViewProtocol, TextView.class).setText(mPayFlag == 8 ? "查看认购协议" : "查看购房协议");
    }

    @Override
    public void onClick(View v) {
        // Before the first successful load, mOrderDetail is still null, so taps are ignored.
        if (mOrderDetail == null) {
            return;
        }
        if (v.getId() == R.id.btnViewProtocol) {
            // A missing URL key yields an empty string, which is still passed on to the browser,
            // or to the download below.
            String mUrl = mOrderDetail.optString(OrderDetail.ProtocolUrl, "");
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", mUrl);
            intent.putExtra("title", "查看协议");
            startActivity(intent);
        } else if (v.getId() == R.id.btnDownProtocol) {
            String mUrl = mOrderDetail.optString(OrderDetail.DownloadProtocolUrl, "");
            DownloadTask.startDownload("买房协议.pdf", mUrl, null);
        }
    }

    private void addTitleItem(LinearLayout parentView, CharSequence mTitle) {
        TextView titleView = new TextView(getActivity());
        titleView.setText(mTitle);
        titleView.setBackgroundResource(R.drawable.shape_line_bottom_2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The padding value 30 is multiplied by sd.density and truncated to whole pixels; the row
        // cells below use the same form with 10.
        titleView.setPadding((int) (30 * sd.density), (int) (30 * sd.density), (int) (30 * sd.density), (int) (30 * sd.density));
        titleView.setGravity(Gravity.CENTER);
        parentView.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addTextItem(LinearLayout parentView, CharSequence mLable, CharSequence mValue) {
        LinearLayout line = new LinearLayout(getActivity());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setBackgroundResource(R.drawable.shape_line_bottom_2);

        TextView lableView = new TextView(getActivity());
        lableView.setPadding((int) (10 * sd.density), (int) (10 * sd.density), (int) (10 * sd.density), (int) (10 * sd.density));
        lableView.setText(mLable);
        // Width 0 with weights 1 here and 2 for the value gives the label one third of the row and
        // the value two thirds, whatever the text lengths.
        line.addView(lableView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));


        TextView valueView = new TextView(getActivity());
        valueView.setPadding((int) (10 * sd.density), (int) (10 * sd.density), (int) (10 * sd.density), (int) (10 * sd.density));
        valueView.setText(mValue);
        valueView.setGravity(Gravity.RIGHT);
        // The 1.2 multiplier adds spacing between the wrapped lines of long values.
        valueView.setLineSpacing(0, 1.2F);
        line.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

        parentView.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Constants used as keys when reading fields from the order JSON, including the flag and both
     * protocol URLs.
     */
    public enum OrderDetail {
        Unknown,
        Id,
        PayFlag,
        Number,
        CommunityName,
        HouseInfo,
        BuyUserName,
        IdentityNo,
        Percentage,
        InvestmentAmount,
        Preferential,
        PayAmount,
        DownPayment,
        /**
         * 查看网页
         */
        ProtocolUrl,
        /**
         * 下载协议Url
         */
        DownloadProtocolUrl
    }
}
