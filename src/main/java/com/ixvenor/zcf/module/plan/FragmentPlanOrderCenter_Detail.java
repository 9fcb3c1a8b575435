/*
 * Shows one order fetched from the server and lets the user cancel, pay or delete it, or open or
 * download its agreement. onResume reads the order id from the fragment arguments and calls
 * loadData. On success, loadData stores the response in mOrderDetail and hands it to updateUI,
 * which rebuilds the detail rows and shows the panel matching the order status. For an unpaid
 * order with time left, updateUI stores a deadline in the tag of txtTime and starts updateTime,
 * which redraws the countdown every half second and reloads the order once the deadline passes.
 * Button clicks go through onClick, which confirms with a dialog before calling payOrder,
 * abortOrder or deleteOrder, and a popup lists gift items from a separate request.
 */
package com.ixvenor.zcf.module.plan;

import static cn.sharesdk.net.HttpRequest.Method.POST;
import static cn.sharesdk.net.JsonResponse.ResponseKey.Data;
import static cn.sharesdk.net.JsonResponse.ResponseKey.Datas;
import static com.ixvenor.zcf.module.plan.FragmentPlanOrderCenter_Detail.OrderDetail.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.utils.Log;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.module.promo.HongBaoActivity;
import com.ixvenor.zcf.utils.DownloadTask;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 订单详情
 */
public class FragmentPlanOrderCenter_Detail extends CustomTitleFragment implements View.OnClickListener{
    /**
     * Order id read from the "OrderID" argument on every onResume; the load, pay, delete and
     * cancel requests each send it as the Id form field.
     */
    protected String mOrderID = null;

    // 订单详情字段
    public enum OrderDetail {
        Name,
        CFPlanStatus,
        CreateAt,
        Status,
        OrderNum,
        OuterNum,
        Count,
        AllAmount,
        PayIntegral,
        Amount,
        ExpectedAnnualizedRate,
        Days,
        IsARJX,
        PayMoney,
        RemainingTime,
        PayDate,
        Available,
        ProtocolUrl,
        DownloadProtocolUrl,
        YHJJMoey
    }

    /**
     * 待付款剩余时间
     */
    protected TextView txtTime;

    /**
     * Last order loaded. It is null until a load succeeds and becomes an empty object when the
     * response has no Data; onClick reads the agreement URLs from it and payOrder reads the
     * balance and amount.
     */
    protected JsonObject mOrderDetail;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The layout holds rootView for the generated rows, the three status panels, txtTime and
        // the buttons wired in IntialListener.
        return inflater.inflate(R.layout.plan_fragment_order_detail, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);

        // Kept in a field because updateTime uses this view on each tick for the text, the
        // deadline tag, the lock and the posting queue.
        txtTime = (TextView) mViewBinder.getView(R.id.txtTime);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        // Every action button reports to this fragment's onClick, which dispatches on the view id.
        super.IntialListener(v, savedInstanceState);
        // 取消
        mViewBinder.getView(R.id.btnOrderCancel).setOnClickListener(this);
        // 支付
        mViewBinder.getView(R.id.btnOrderPay).setOnClickListener(this);
        // 删除
        mViewBinder.getView(R.id.btnOrderDelete).setOnClickListener(this);
        // 查看
        mViewBinder.getView(R.id.btnViewProtocol).setOnClickListener(this);
        // 下载
        mViewBinder.getView(R.id.btnDownProtocol).setOnClickListener(this);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        // The title text is set later in updateUI, once the order status is known.
        super.IntialTitleView(mComTitleView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume, not once, so coming back from recharge or another screen reloads
        // the order, and argument changes made by payOrder stay in effect.
        mOrderID = getArguments().getString("OrderID");
        if (mOrderID == null) {
            UIHelper.showToast(getActivity(), "参数错误");
            // With no order id there is nothing to load, so the screen closes after the toast.
            finish();
        } else {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // The loading dialog shown below is dismissed in onCompleted; onFailure and onSuccess only
        // handle the outcome.
        JsonRequest request = new JsonRequest(POST, "/OrderCfPlan/GetOrderInfo");
        request.setFormField("Id", mOrderID);

        UIHelper.showDialog(getActivity(), "正在载入数据，请稍候");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                // The response can arrive after the fragment has left its activity; without an
                // activity the toast and back-stack pop cannot run, so it returns.
                if (getActivity() == null) {
                    return;
                }
                UIHelper.showToast(getActivity(), errorText);
                // No order data means nothing to show, so the fragment is popped off the back
                // stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // A response without Data yields an empty object, so updateUI falls back to its
                // defaults such as "-" and 0 instead of failing on null.
                mOrderDetail = responseData.optJsonObject(Data, new JsonObject());
                updateUI(mOrderDetail);
            }
        });
    }


    /**
     * 更新界面
     */
    protected void updateUI(JsonObject mOrderDetail) {
        LinearLayout rootView = (LinearLayout) mViewBinder.getView(R.id.rootView);
        rootView.removeAllViews();

        String mStatus = mOrderDetail.optString(Status, "");
        if (mStatus.equals("unpay")) {
            getMyTitle().init("确认订单", true);
        } else {
            getMyTitle().init("订单详情", true);
        }

        // payOrder sets TopTitle to a payment-success message; when present it becomes a centered
        // title row above the details.
        String mTopTitle = getArguments().getString("TopTitle");
        if (!TextUtils.isEmpty(mTopTitle)) {
            addTitleItem(rootView, new TextSpanBuilder().append(mTopTitle, 0, 0, 0xFFE6022E, 0));
        }

        addTextItem(rootView, "订单编号", mOrderDetail.optString(OrderNum, "-"));
        addTextItem(rootView, "计划名称", mOrderDetail.optString(Name, "-"));
        addTextItem(rootView, "订单创建时间", mOrderDetail.optString(CreateAt, "-"));

        // Only the three known statuses get a status row; any other value leaves that row out.
        if (mStatus.equals("unpay")) {
            addTextItem(rootView, "订单状态", new TextSpanBuilder().append("等待付款", 0, 0, 0xFFE6022E, 0));
        } else if (mStatus.equals("paid")) {
            addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付成功", 0, 0, 0xFFE6022E, 0));
        } else if(mStatus.equals("failed")) {
            addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付失败", 0, 0, 0xFFE6022E, 0));
        }

        // Count and PayIntegral are read as doubles and printed with no decimals, so 3.0 shows as
        // "3份", while AllAmount keeps two places, so 1000 shows as "1000.00元"; missing fields
        // print as 0.
        addTextItem(rootView, "投资份数", String.format("%.0f份", mOrderDetail.optDouble(Count, 0)));
        addTextItem(rootView, "投资金额", String.format("%.2f元", mOrderDetail.optDouble(AllAmount, 0)));
        addTextItem(rootView, "使用积分", String.format("%.0f分", mOrderDetail.optDouble(PayIntegral, 0)));
        // Rate, pay-back amount and pay date are shown as the server's strings, each with its own
        // fallback when absent.
        addTextItem(rootView, "预期年化收益率", mOrderDetail.optString(ExpectedAnnualizedRate, ""));
        addTextItem(rootView, "项目周期", String.format("%d天", mOrderDetail.optInt(Days, 0)));
        addTextItem(rootView, "回报总金额", mOrderDetail.optString(PayMoney, "-元"));
        addTextItem(rootView, "兑付时间", mOrderDetail.optString(PayDate, "待定"));
        mOrderDetail.optInt(Amount,0);

        if(mStatus.equals("paid")) {
            addTextItem(rootView, "应付金额", new TextSpanBuilder().append(String.format("%.2f元", mOrderDetail.optDouble(Amount, 0)), 0, 0, 0xFFE6022E, 0));
        }else{
            addTextItem(rootView, "应付金额", new TextSpanBuilder().append(String.format("%.2f元", mOrderDetail.optDouble(Amount, 0)), 0, 0, 0xFFE6022E, 0));
        }

        // InPayProcess defaults to false and is set true by payOrder after a successful payment.
        boolean InPayProcess = getArguments().getBoolean("InPayProcess", false);
        // Panels by case: status unpay shows unpayPannel; paid or failed shows its own panel only
        // when InPayProcess is false. Right after payment, with status paid and InPayProcess true,
        // only unpayTips is visible among these views.
        mViewBinder.getView(R.id.unpayPannel).setVisibility(mStatus.equals("unpay") ? View.VISIBLE : View.GONE);
        mViewBinder.getView(R.id.unpayTips).setVisibility(InPayProcess ? View.VISIBLE: View.GONE);
        mViewBinder.getView(R.id.paidPannel).setVisibility(mStatus.equals("paid") && !InPayProcess ? View.VISIBLE : View.GONE);
        mViewBinder.getView(R.id.faildPannel).setVisibility(mStatus.equals("failed") && !InPayProcess?View.VISIBLE:View.GONE);

        // 待付款显示时间
        long mRemainingTime = mOrderDetail.optLong(RemainingTime, 0);
        // The countdown starts only when the unpay panel was just made visible and the server
        // reports seconds left.
        if (mViewBinder.getView(R.id.unpayPannel).getVisibility() == View.VISIBLE && mRemainingTime > 0) {
            // The tag holds an absolute deadline in milliseconds, not the remaining time, so each
            // tick can recompute from the clock without drift. RemainingTime drops the part of a
            // second left, so a second is added: RemainingTime 900 gives a deadline 15 minutes and
            // 1 second after now, when the order has surely run out.
            txtTime.setTag(System.currentTimeMillis() + (mRemainingTime + 1) * 1000);
            // Posting runs the first tick on the UI thread through the view's queue.
            txtTime.post(updateTime);
        } else {
            // Clearing the tag makes any tick still pending return at its instanceof check without
            // posting again, which ends the countdown.
            txtTime.setTag(null);
        }
    }

    /**
     * Countdown tick that reads the deadline from the tag of txtTime and posts itself again while
     * time remains.
     */
    protected Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the view has no parent, so ticks end after the layout is torn
            // down.
            if (null == txtTime || txtTime.getParent() == null) {
                return;
            }
            // Dropping any other pending copy of this runnable first means that posting again from
            // updateUI does not double the tick rate; after each run exactly one tick is queued.
            txtTime.removeCallbacks(this);
            synchronized (txtTime) {
                // A null tag fails this check too, so the check above covers the cleared-tag case.
                if (!(txtTime.getTag() instanceof Long)) {
                    return;
                }
                Long targetTime = (Long)txtTime.getTag();
                if (targetTime == null) {
                    return;
                }
                // Integer division drops the partial second: 125500 ms left gives 125 s.
                long mRemainingTime = (targetTime - System.currentTimeMillis()) / 1000;
                // Once the deadline has passed the order is reloaded instead of re-posting the
                // tick. If the server still reports unpay with time remaining, updateUI sets a new
                // deadline and starts the countdown again.
                if (targetTime <= System.currentTimeMillis()) {
                    loadData();
                    return;
                }
                // Hours are taken within a day, so any full days are not shown. For 3725 s: 3725 /
                // 3600 = 1 hour, 125 / 60 = 2 minutes, 3725 % 60 = 5 seconds, printed as 01:02:05.
                long hours = (mRemainingTime % (60 * 60 * 24)) / (60 * 60);
                long minutes = (mRemainingTime % (60 * 60)) / 60;
                long seconds = (mRemainingTime % 60) / 1;
                txtTime.setText(new TextSpanBuilder().append("付款剩余时间：\n").append(String.format("%02d:%02d:%02d", hours, minutes, seconds), 0, 0, 0xFFE6022E, 0));
            }
            // Ticking every half second keeps the shown second within half a second of the clock.
            txtTime.postDelayed(this, 500);
        }
    };


    //查询红包个数
    private void loadInvestGiftCount(){
        // Asks for gift items with FJFS set to 3; the Datas array defaults to empty when absent.
        JsonRequest request = new JsonRequest(POST, "/YHJMember/GetYHJmembersBystatus");
        request.setFormField("FJFS", 3);
        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                JsonArray itemJsonArray = responseData.optJsonArray(Datas, new JsonArray());
                Log.d("InvestitemJsonArray",itemJsonArray.size()+"______________");

                // An empty list shows nothing; otherwise the popup lists every returned item.
                if(itemJsonArray.size()>0){
                    showInvestPopupWindow(itemJsonArray);
                }

            }
        });
    }

    /**
     * Cancel, pay and delete each show a confirmation dialog first; the negative button has no
     * listener, so it only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        // 取消
        if (v.getId() == R.id.btnOrderCancel){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("取消订单");
            builder.setMessage("您确定要取消订单吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    abortOrder();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } else if (v.getId() == R.id.btnOrderPay) { //支付
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("订单确认");
            builder.setMessage("是否确认支付？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    payOrder();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } else if (v.getId() == R.id.btnOrderDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("删除订单");
            builder.setMessage("是否要删除该订单？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteOrder();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } else if (v.getId() == R.id.btnViewProtocol) {
            // Both agreement actions use a URL from the last loaded order, with an empty string
            // when the field is absent.
            String mUrl = mOrderDetail.optString(ProtocolUrl, "");
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", mUrl);
            intent.putExtra("title", "凑钱买房协议");
            startActivity(intent);
        } else if (v.getId() == R.id.btnDownProtocol) {
            String fileUrl = mOrderDetail.optString(DownloadProtocolUrl, "");
            // The download is saved under a fixed file name, whichever order is shown.
            DownloadTask.startDownload("凑钱买房协议.pdf", fileUrl, null);
        } else if (v.getId() == R.id.iv_cancel) {
            // iv_cancel belongs to the popup content; showInvestPopupWindow points its clicks here
            // to close the popup.
            popupWindow.dismiss();
        }
    }

    /**
     * 支付订单
     */
    protected void payOrder() {
        // Guards against paying before any load has filled mOrderDetail.
        if (mOrderDetail == null) {
            UIHelper.showToast(getActivity(), "数据异常，请稍后重试！");
            return;
        }

        double iAvailable = mOrderDetail.optDouble(Available, 0);
        double iShouldPay = mOrderDetail.optDouble(Amount, 0);

        // With Available 500 and Amount 800, the user gets a toast and the recharge screen
        // receives 800 under the "Available" extra, and no payment is sent; equal values proceed
        // to pay.
        if (iShouldPay > iAvailable) {
            UIHelper.showToast(getActivity(), "余额不足，请先充值！");
            Intent intent = new Intent(getActivity(), AccRechargeActivity.class);
            intent.putExtra("Available", iShouldPay);
            startActivity(intent);
            return;
        }

        // The loading dialog is dismissed in onCompleted, and failures only show the server's
        // error text.
        JsonRequest request = new JsonRequest(POST, "/OrderCfPlan/PaymentOrder");
        request.setFormField("Id", mOrderID);
        UIHelper.showDialog(getActivity(), "正在支付，请稍后…");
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
                UIHelper.showToast(getActivity(), "支付成功");
                JsonObject result=responseData.optJsonObject(Data,new JsonObject());
                String mOuterNum=result.optString("OuterNum","");
                // Changing the arguments makes this reload, and any later onResume, show the
                // success title and unpayTips and hide the paid and failed panels.
                getArguments().putBoolean("InPayProcess", true);
                getArguments().putString("TopTitle", "订单支付成功！");
                loadData();
                // The OuterNum from the payment response, or an empty string when absent, is
                // passed to the gift screen opened after payment.
                HongBaoActivity.startRedEnvelopes(getActivity(), mOuterNum);
            }
        });
    }

    /**
     * 删除订单
     */
    protected void deleteOrder() {
        // On success the screen closes; on failure the error is shown and the screen stays.
        JsonRequest request = new JsonRequest(POST, "/OrderCfPlan/RemoveOrder");
        request.setFormField("Id", mOrderID);
        UIHelper.showDialog(getActivity(), "正在删除订单，请稍后…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                super.onFailure(httpCode, errorText);
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);
                UIHelper.showToast(getActivity(), "删除订单成功！");
                finish();
            }
        });
    }

    /**
     * 取消订单
     */
    protected void abortOrder() {
        // Unlike the other requests, the outcome is decided in onCompleted by HTTP code: 200 shows
        // the success toast and closes the screen; any other code shows the raw response text.
        JsonRequest request = new JsonRequest(POST, "/OrderCfPlan/CancelOrder");
        request.setFormField("Id", mOrderID);
        UIHelper.showDialog(getActivity(), "正在取消订单，请稍后…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
                if(responseCode != 200){
                    UIHelper.showToast(getActivity(), responseText);
                } else {
                    UIHelper.showToast(getActivity(), "取消订单成功！");
                    finish();
                }
            }
        });
    }

    /**
     * Title row with 18sp centered text; each padding side is 30 multiplied by a density and
     * truncated to an int.
     */
    protected void addTitleItem(LinearLayout parentView, CharSequence mTitle) {
        TextView titleView = new TextView(getActivity());
        titleView.setText(mTitle);
        titleView.setBackgroundResource(R.drawable.shape_line_bottom_2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding((int) (30 * sd.density),
                (int) (30 * sd.density),
                (int) (30 * sd.density),
                (int) (30 * sd.density));
        titleView.setGravity(Gravity.CENTER);
        parentView.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both views get zero width with weights 1 and 2, so the label takes one third of the row and
     * the right-aligned value takes two thirds.
     */
    protected void addTextItem(LinearLayout parentView, CharSequence mLable, CharSequence mValue) {
        LinearLayout line = new LinearLayout(getActivity());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setBackgroundResource(R.drawable.shape_line_bottom_2);

        TextView lableView = new TextView(getActivity());
        lableView.setPadding((int) (10 * sd.density),
                (int) (10 * sd.density),
                (int) (10 * sd.density),
                (int) (10 * sd.density));
        lableView.setText(mLable);
        line.addView(lableView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(getActivity());
        valueView.setPadding((int) (10 * sd.density),
                (int) (10 * sd.density),
                (int) (10 * sd.density),
                (int) (10 * sd.density));
        valueView.setText(mValue);
        valueView.setGravity(Gravity.RIGHT);
        line.addView(valueView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

        parentView.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Created on the first show and reused; each show gives it fresh content.
     */
    private PopupWindow popupWindow;

    protected void showInvestPopupWindow(JsonArray itemJsonArray) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_gift_certificate_pop, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setContentView(contentView);

        View iv_cancel = contentView.findViewById(R.id.iv_cancel);
        ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
        TextView tv_counts=(TextView) contentView.findViewById(R.id.tv_counts);
        tv_counts.setText("恭喜获得"+itemJsonArray.size()+"个红包") ;
        mListView.setAdapter(new showGiftAdapter(getActivity(), itemJsonArray));
        iv_cancel.setOnClickListener(this);

        popupWindow.setAnimationStyle(R.style.giftAnim);
        //设置显示的父类的位置
        View rootview = getView();
        // Centered over the fragment's root view.
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Caches the child lookups of one gift row; it is stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView gift_type;
        public TextView gift_date;
        public TextView gift_day;
        public TextView tv2;
        public TextView gift_menkan;
        public TextView gift_time;
        public TextView gift_biao;
    }

    /**
     * Adapter over the gift JsonArray; positions map directly to array indices and serve as item
     * ids.
     */
    public static class showGiftAdapter extends BaseAdapter {
        protected Context context;
        protected JsonArray showGiftList;

        public showGiftAdapter(FragmentActivity fg, JsonArray itemJsonArray) {
            this.context = fg;
            this.showGiftList = itemJsonArray;
        }

        @Override
        public int getCount() {
            // A null array counts as empty instead of failing.
            return showGiftList == null ? 0 : showGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return showGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FragmentPlanOrderCenter_Detail.ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.center_experience_gift_item, null);
                holder = new FragmentPlanOrderCenter_Detail.ViewHolder();
                holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);//标题
                holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);//编号
                holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);//天数
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);//金额
                holder.gift_menkan = (TextView) convertView.findViewById(R.id.gift_menkan);
                holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);//有效期至
                holder.gift_biao = (TextView) convertView.findViewById(R.id.gift_biao);//计划类型
                convertView.setTag(holder);
            } else {
                holder = (FragmentPlanOrderCenter_Detail.ViewHolder) convertView.getTag();
            }
            // Each array element is cast to JsonObject, and missing fields show as empty strings.
            JsonObject mTargetDetail = (JsonObject) showGiftList.get(position);
            Log.d("mTargetDetail",""+mTargetDetail);
            holder.gift_type.setText(mTargetDetail.optString("Title",""));
            holder.gift_date.setText(mTargetDetail.optString("SerialNumber",""));
            holder.gift_day.setText(mTargetDetail.optString("Day",""));
            // JMoney is read as an int, 0 when absent, and shown as a plain number.
            int sJMoney=mTargetDetail.optInt("JMoney",0);
            holder.tv2.setText(""+sJMoney);
            holder.gift_menkan.setText(mTargetDetail.optString("strJEMK",""));
            holder.gift_time.setText("有效期至："+mTargetDetail.optString ("EndAt",""));
            holder.gift_biao.setText(mTargetDetail.optString ("PlanType",""));

            return convertView;
        }
    }

}
