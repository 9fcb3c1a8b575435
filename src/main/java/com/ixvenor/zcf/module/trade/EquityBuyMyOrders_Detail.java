/*
 * Shows one equity-transfer purchase order fetched from the server and lets the user cancel, pay
 * or delete it, or open its protocol pages. onResume reads the order ID from the arguments and
 * calls loadData, whose success stores the response's data object in mOrderDetail and then calls
 * updateUI, which rebuilds the rows from that object and shows the action panel matching the
 * status. mOrderDetail is shared state read by updateUI, onClick and payOrder, so every action
 * uses whatever the latest load returned. While the order is unpaid, a Runnable posted on txtTime
 * counts down to a deadline kept in that view's tag and reloads the order when it expires.
 */
package com.ixvenor.zcf.module.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.utils.DownloadTask;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class EquityBuyMyOrders_Detail extends CustomTitleFragment implements View.OnClickListener {

	/**
	 * Replaced on each successful load; it starts as an empty object so reads made before the
	 * first response do not hit null.
	 */
	private JsonObject mOrderDetail = new JsonObject();
	
	/**
	 * Set on every onResume from the "OrderID" argument; each request below sends it as the "Id"
	 * form field.
	 */
	private String mOrderID = null;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.trade_equity_buy_order_detail, null);
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		super.IntialComponent(v, savedInstanceState);

		// Kept in a field because the countdown Runnable reads and writes this view on every tick,
		// outside updateUI.
		txtTime = (TextView) mViewBinder.getView(R.id.txtTime);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) {
		super.IntialListener(v, savedInstanceState);

		// Every button routes to onClick, which dispatches on the view id.
		mViewBinder.getView(R.id.btnOrderCancel).setOnClickListener(this);
		mViewBinder.getView(R.id.btnOrderPay).setOnClickListener(this);
		mViewBinder.getView(R.id.btnOrderDelete).setOnClickListener(this);
		mViewBinder.getView(R.id.btnViewEquityProtocol).setOnClickListener(this);
		mViewBinder.getView(R.id.xz).setOnClickListener(this);
		mViewBinder.getView(R.id.btnViewPlanProtocol).setOnClickListener(this);
	}


	@Override
	protected void IntialTitleView(ComTitleView mComTitleView) {
		super.IntialTitleView(mComTitleView);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume rather than once, so coming back to this screen, for example from
		// the recharge activity, reloads the order.
		mOrderID = getArguments().getString("OrderID");
		if (mOrderID == null) {
			UIHelper.showToast(getActivity(), "参数错误");
			finish();
		} else {
			loadData();
		}
	}

	private void loadData() {
		// Also called by the countdown when the deadline passes, so it can run while an order is
		// already shown; a success replaces mOrderDetail and rebuilds the view.
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/GetOrderInfo");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在载入数据，请稍候");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				UIHelper.dismissDialog();
				super.onCompleted(responseCode, responseText);
			}

			public void onFailure(int httpCode, String errorText) {
				// The fragment may be detached by the time the response arrives; without an
				// activity there is nothing to toast into or pop.
				if (getActivity() == null) {
					return;
				}
				UIHelper.showToast(getActivity(), errorText);
				// 模拟回退键
				getActivity().getSupportFragmentManager().popBackStack();
			};

			public void onSuccess(JsonObject responseData) {
				// A response without a data object yields an empty one, so updateUI renders every
				// row with its default and shows no status panel.
				mOrderDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				updateUI();
			}
		});
	}

	/**
	 * Rebuilds the whole list on each call, since loadData can run again from onResume or the
	 * countdown; without removeAllViews the rows would be appended a second time.
	 */
	private void updateUI() {
		if (mOrderDetail == null) {
			mOrderDetail = new JsonObject();
		}

		// 获取根容器
		LinearLayout rootView = (LinearLayout) mViewBinder.getView(R.id.rootView);
		// 清空容器
		rootView.removeAllViews();

		// Defaults to false; it controls both the banner at the top and unpayTips.
		boolean isConfirmOrder = getArguments().getBoolean("IsConfirmOrder", false);
		// Defaulting to "" keeps the equals calls below working when Status is missing; an empty
		// or unknown status adds no 订单状态 row and hides all three action panels.
		String mStatus = mOrderDetail.optString(OrderDetail.Status, "");

		// 设置标题栏
		getMyTitle().init("订单详情", true);

		// 添加提示
		// 如果是创建订单调过来的
		if (isConfirmOrder && mStatus.equals("unpay")) {
			addTitleItem(rootView, new TextSpanBuilder().append("订单提交成功，请尽快支付！", 0, 0.0F, -1703378, 0));
		}
		addTextItem(rootView, "订单编号", mOrderDetail.optString(OrderDetail.OrderNum, "-"));
		addTextItem(rootView, "项目名称", mOrderDetail.optString(OrderDetail.Name, "-"));
		addTextItem(rootView, "订单创建时间", mOrderDetail.optString(OrderDetail.CreateAt, "-"));
		// 添加支付状态
		if (mStatus.equals("unpay")) {
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("等待付款", 0, 0.0F, -1703378, 0));
		} else if (mStatus.equals("paid")) {
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付成功", 0, 0.0F, -1703378, 0));
		} else if (mStatus.equals("failed")) {
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付失败", 0, 0.0F, -1703378, 0));
		}
		// 原标
		addTextItem(rootView, "原标名称", mOrderDetail.optString(OrderDetail.PlanName, "-"));
		// Day and count fields use optInt because %d needs an integer; money fields use %.2f, so
		// 1234.5 shows as "1234.50元".
		addTextItem(rootView, "计划周期", String.format("%d天", mOrderDetail.optInt(OrderDetail.Days, 0)));
		// Shown as the raw server string, and blank rather than "-" when absent.
		addTextItem(rootView, "原标年化", mOrderDetail.optString(OrderDetail.AnnualYield, ""));
		addTextItem(rootView, "剩余天数", String.format("%d天", mOrderDetail.optInt(OrderDetail.SurplusDays, 0)));
		addTextItem(rootView, "单份收益",	String.format("%.2f元+浮动", mOrderDetail.optDouble(OrderDetail.SingleAmount, 0.00)));
		addTextItem(rootView, "投资份数", String.format("%d份", mOrderDetail.optInt(OrderDetail.Count, 0)));
		addTextItem(rootView, "权益价值", String.format("%.2f元", mOrderDetail.optDouble(OrderDetail.EquitytValue, 0.00)));
		addTextItem(rootView, "回报总金额",String.format("%.2f元+浮动", mOrderDetail .optDouble(OrderDetail.TotalAmount, 0.00)));
		addTextItem(rootView, "兑付时间", mOrderDetail.optString(OrderDetail.PaymentTime, "待定"));
		addTextItem(rootView, "应付金额", new TextSpanBuilder().append( String.format("%.2f元", mOrderDetail.optDouble(OrderDetail.Amount, 0.00)), 0, 0.0F, -1703378, 0));
		
		// 操作按钮
		mViewBinder.getView(R.id.unpayPannel).setVisibility(mStatus.equals("unpay") ? View.VISIBLE: View.GONE);
		mViewBinder.getView(R.id.paidPannel).setVisibility(mStatus.equals("paid") ? View.VISIBLE : View.GONE);
		mViewBinder.getView(R.id.faildPannel).setVisibility(mStatus.equals("failed") ? View.VISIBLE : View.GONE);
		// 提示 只有创建订单过程才显示
		mViewBinder.getView(R.id.unpayTips).setVisibility(isConfirmOrder ? View.VISIBLE : View.GONE);

		// The countdown is set up only when the status is "unpay", which is exactly when this
		// panel was just made visible.
		if (mViewBinder.getView(R.id.unpayPannel).getVisibility() == View.VISIBLE) {
			// 剩余支付时间倒计时
			long mRemainingTime = mOrderDetail.optLong(OrderDetail.RemainingTime, 0);
			// Stores the payment deadline as an absolute time in milliseconds, not as seconds
			// left. Each tick recomputes from the clock, so late or skipped ticks cause no drift.
			// RemainingTime drops the part of a second left, so a second is added: RemainingTime
			// 900 gives a deadline 15 minutes and 1 second after this call.
			txtTime.setTag(System.currentTimeMillis() + 1000L * (mRemainingTime + 1));
			// With no time left the tag is still set but no tick is posted, so the text is not
			// updated and no reload loop starts; a positive value posts the first tick at once.
			if (mRemainingTime > 0) {
				txtTime.post(updateTime);
			}
		}

	}

	/**
	 * 计时器
	 */
	private TextView txtTime;
	/**
	 * Each tick reads the deadline from txtTime's tag, writes hh:mm:ss and reposts itself every
	 * 500 ms, so each change of the whole second is shown within half a second.
	 */
	private Runnable updateTime = new Runnable() {

		@Override
		public void run() {
			// A txtTime that is no longer attached ends the loop, because this early return posts
			// nothing further.
			if (txtTime == null || txtTime.getParent() == null) {
				return;
			}

			// Drops any pending copy of this Runnable, so a second updateUI call, which posts it
			// again, cannot leave two loops running.
			txtTime.removeCallbacks(this);
			synchronized (txtTime) {
				// The tag must be the Long set by updateUI; any other tag stops the loop.
				if (!(txtTime.getTag() instanceof Long)) {
					return;
				}

				Long targetTime = (Long) txtTime.getTag();
				if (targetTime == null) {
					return;
				}

				// Integer division truncates: 65,432 ms left gives 65 seconds, shown as 00:01:05.
				long mRemainingTime = (targetTime - System.currentTimeMillis()) / 1000L;
				// When the deadline passes, the order is reloaded and this loop ends. The reload
				// restarts the countdown only if the server still reports "unpay" with time left.
				if (targetTime <= System.currentTimeMillis()) {
					// 刷新数据
					loadData();
					return;
				}
				// 更新显示
				long hour = mRemainingTime % (86400L) / 3600;
				long min = mRemainingTime % 3600 / 60;
				long sec = mRemainingTime % 60 / 1;
				// 格式化显示
				CharSequence str = new TextSpanBuilder().append("付款剩余时间：\n")
						.append(String.format("%02d:%02d:%02d", hour, min, sec), 0, 0.0F, -1703378, 0);
				txtTime.setText(str);
			}

			// Reposting only here means every early return above ends the loop.
			txtTime.postDelayed(this, 500L);
		}
	};

	@Override
	public void onClick(View v) {
		// Cancel, pay and delete each need a confirming dialog before any request is sent; the
		// protocol buttons open a page built from the current mOrderDetail, whose URLs are empty
		// strings when missing.
		if (v.getId() == R.id.btnOrderCancel) {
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

		} else if (v.getId() == R.id.btnOrderPay) {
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

		} else if (v.getId() == R.id.btnOrderDelete) { // 删除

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

		} else if (v.getId() == R.id.btnViewPlanProtocol) {
			EquityBuyMyOrders_Protocol fragment = EquityBuyMyOrders_Protocol.newInstance("原标合作协议", mOrderDetail.optString(OrderDetail.CooperationProtocolUrl, ""), mOrderDetail.optString(OrderDetail.CooperationDownloadProtocolUrl, ""));
			startNewFragment(fragment, null, true);

		} else if (v.getId() == R.id.btnViewEquityProtocol) {
			EquityBuyMyOrders_Protocol fragment = EquityBuyMyOrders_Protocol.newInstance("权益转让协议", mOrderDetail.optString(OrderDetail.ProtocolUrl, ""), mOrderDetail.optString(OrderDetail.DownloadProtocolUrl, ""));
			startNewFragment(fragment, null, true);
		} else if (v.getId() == R.id.xz) {
			// Reads the key as a literal string rather than through OrderDetail, so renaming that
			// constant does not change this lookup.
			String pdfUrl = mOrderDetail.optString("DownloadProtocolUrl", "");
			DownloadTask.startDownload("权益转让协议.pdf", pdfUrl, null);
		}
	}

	/**
	 * 支付
	 */
	private void  payOrder() {
		// Guards the reads below, since payOrder runs from a dialog button after the data may have
		// been replaced.
		if (mOrderDetail == null) {
			UIHelper.showToast(getActivity(), "数据异常，请稍后重试！");
			return;
		}
		
		// 用户余额，够不够买，不够提示充值
		double iAvailable = mOrderDetail.optDouble(OrderDetail.Available, 0);
		// 原标应付
		double iShouldPay = mOrderDetail.optDouble(OrderDetail.Amount, 0);
		// The balance check uses the Available value from the last load, not a fresh query. With
		// Amount 500 and Available 300, the recharge screen opens with 500 as the "Available"
		// extra and no payment request is sent.
		if (iShouldPay > iAvailable) {
			UIHelper.showToast(getActivity(), "余额不足，请先充值！");
			// 去充值
			Intent intent = new Intent(getActivity(), AccRechargeActivity.class);
			intent.putExtra("Available", iShouldPay);
			startActivity(intent);
			return;
		}

		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/PaymentOrder");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在支付，请稍后…");
		HttpClient.request(request, new JsonResponse() {
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			public void onSuccess(JsonObject responseData) {

				UIHelper.showToast(getActivity(), "支付成功");
				// The screen is closed instead of being reloaded, so the paid status is not shown
				// here.
				finish();
			};

			public void onFailure(int httpCode, String errorText) {
				// Unlike the load failure, this stays on the screen so the user can try again.
				UIHelper.showToast(getActivity(), errorText);
			};
		});
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder() {

		// Same request pattern as payment, but it calls the superclass hooks before its own toast
		// and closes the screen only on success.
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/RemoveOrder");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在删除订单，请稍后…");
		HttpClient.request(request, new JsonResponse() {
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(getActivity(), "删除订单成功！");
				finish();
			}

			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(getActivity(), errorText);
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void abortOrder() {

		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderEquitytTransfer/CancelOrder");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在取消订单，请稍后…");
		HttpClient.request(request, new JsonResponse() {

			public void onCompleted(int responseCode, String responseText) {
				// Only onCompleted is handled: any code other than 200 toasts the raw response
				// text, 200 toasts success, and both paths call finish().
				super.onCompleted(responseCode, responseText);

				// 关闭等待动画
				UIHelper.dismissDialog();
				
				// 直接关闭订单
				if (responseCode != 200) {
					UIHelper.showToast(getActivity(), responseText);
				} else {
					UIHelper.showToast(getActivity(), "取消订单成功！");
				}
				finish();
			}
		});
	}

	/**
	 * 添加标题
	 */
	private void addTitleItem(LinearLayout parentView, CharSequence mTitle) {
		// Builds a full-width, centred 18sp banner row with the same 30-unit padding on every
		// side, sharing the bottom-line background used by the text rows.
		TextView titleView = new TextView(getActivity());
		titleView.setText(mTitle);
		titleView.setBackgroundResource(R.drawable.shape_line_bottom_2);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.f);
		titleView.setPadding((int) (30.f * sd.density), (int) (30.f * sd.density), (int) (30.f * sd.density),
				(int) (30.f * sd.density));
		titleView.setGravity(Gravity.CENTER);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		parentView.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * 添加文本项
	 */
	private void addTextItem(LinearLayout parentView, CharSequence mLable, CharSequence mValue) {
		// One horizontal row: label and value both get zero width with weights 1 and 2, so on a
		// 300-pixel-wide row the label takes 100 pixels and the right-aligned value takes 200.
		LinearLayout line = new LinearLayout(getActivity());
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setBackgroundResource(R.drawable.shape_line_bottom_2);

		TextView lableView = new TextView(getActivity());
		lableView.setPadding((int) (10.f * sd.density), (int) (10.f * sd.density), (int) (10.f * sd.density),
				(int) (10.f * sd.density));
		lableView.setText(mLable);
		line.addView(lableView, new LinearLayout.LayoutParams(0, -2, 1));

		TextView valueView = new TextView(getActivity());
		valueView.setPadding((int) (10.f * sd.density), (int) (10.f * sd.density), (int) (10.f * sd.density),
				(int) (10.f * sd.density));
		valueView.setText(mValue);
		valueView.setGravity(Gravity.RIGHT);
		line.addView(valueView, new LinearLayout.LayoutParams(0, -2, 2));

		parentView.addView(line, new LinearLayout.LayoutParams(-1, -2));
	}
	
	/**
	 * Field keys of the order detail object, read by updateUI, onClick and payOrder through the
	 * JsonObject opt calls.
	 */
	public enum OrderDetail {
		Id,
		Name,
		Count,
		Amount,
		EquitytValue,
		Price,
		CreateAt,
		Status,
		RemainingTime,
		PayIntegral,
		CFPlanStatus,
		PayDate,
		Days,
		OrderNum,
		PaymentTime,
		TotalAmount,
		Available,
		AnnualYield,
		PlanName,
		SurplusDays,
		SingleAmount,
		ProtocolUrl,
		DownloadProtocolUrl,
		CooperationProtocolUrl,
		CooperationDownloadProtocolUrl
	}

}
