/*
 * Shows one plan order fetched from the server and lets the user cancel, pay or delete it, or open
 * or download its agreement. onResume reads the OrderID argument and calls loadData. On success,
 * loadData stores the returned Data object in mOrderDetail and passes it to updateUI, which
 * rebuilds the row list, sets which status panels show and starts the countdown for unpaid orders.
 * Button clicks go through onClick to a confirmation dialog, then to payOrder, abortOrder or
 * deleteOrder, each posting the order id. A successful payment writes flags into the fragment
 * arguments and reloads, so updateUI draws the after-payment view.
 */
package com.ixvenor.zcf.module.plan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import cn.sharesdk.net.HttpRequest.Method;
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

public class FragmentPlanOrder_Detail extends CustomTitleFragment implements View.OnClickListener {
	/**
	 * Constants used as keys when reading fields of the order JSON through the opt methods.
	 */
	public enum OrderDetail {
		Name, CFPlanStatus, CreateAt, Status, OrderNum, OuterNum, Count,
		AllAmount, PayIntegral, Amount, ExpectedAnnualizedRate,
		Days, IsARJX, PayMoney, RemainingTime, PayDate, Available, ProtocolUrl, DownloadProtocolUrl, YHJJMoey
	}

	/**
	 * Order id taken from the "OrderID" argument on every resume and sent as the "Id" form field
	 * by every order request.
	 */
	protected String mOrderID = null;
	/**
	 * Last Data object loaded by loadData; read by updateUI, onClick and payOrder.
	 */
	protected JsonObject mOrderDetail;
	/**
	 * Countdown text view whose tag holds the payment deadline as a Long, or null when no
	 * countdown should run.
	 */
	protected TextView txtTime;
	//投资代金券使用
	private PopupWindow popupWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.plan_fragment_order_detail, null);
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		super.IntialComponent(v, savedInstanceState);
		txtTime = (TextView) mViewBinder.getView(R.id.txtTime);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) {
		super.IntialListener(v, savedInstanceState);
		mViewBinder.getView(R.id.btnOrderCancel).setOnClickListener(this);
		mViewBinder.getView(R.id.btnOrderPay).setOnClickListener(this);
		mViewBinder.getView(R.id.btnOrderDelete).setOnClickListener(this);		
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
		// Reading the argument on each resume means the order is reloaded every time the fragment
		// comes back to the front, so its status stays current after leaving for recharge or the
		// browser.
		mOrderID = getArguments().getString("OrderID");
		if(mOrderID == null){
			UIHelper.showToast(getActivity(), "参数错误");
			finish();
		}else{
			loadData();
		}
	}

	protected void loadData(){
		JsonRequest request =new JsonRequest(Method.POST, "/OrderCfPlan/GetOrderInfo");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在载入数据，请稍候");
		HttpClient.request(request,new JsonResponse(){
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}
			
			@Override
			public void onFailure(int httpCode, String errorText) {
				// The response can arrive after the fragment has been detached; without this check
				// the toast and back-stack pop would have no activity to use.
				if(getActivity() == null){
					return;
				}
				UIHelper.showToast(getActivity(), errorText);
				// A failed load leaves nothing to show, so the fragment is popped off the back
				// stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				// A response without Data yields an empty object, so updateUI still runs and shows
				// its default values.
				mOrderDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				updateUI(mOrderDetail);
			}
		});
	}

	protected void updateUI(JsonObject mOrderDetail){
		LinearLayout rootView = (LinearLayout)mViewBinder.getView(R.id.rootView);
		// updateUI runs after every load, including the reload after payment and on deadline
		// expiry, so old rows are cleared first; otherwise each load would append a second copy of
		// the list.
		rootView.removeAllViews();
		
		// 订单标题
		String mStatus = mOrderDetail.optString(OrderDetail.Status, "");
		// Only "unpay" gets the confirm-order title; any other or missing status gets the detail
		// title.
		if(mStatus.equals("unpay")){
			getMyTitle().init("确认订单",true);
		}else{
			getMyTitle().init("订单详情",true);
		}
		// TopTitle is set by payOrder after a successful payment, so this row appears only in the
		// after-payment view.
		String mTopTitle = getArguments().getString("TopTitle");
		if(!TextUtils.isEmpty(mTopTitle)){
			addTitleItem(rootView, new TextSpanBuilder().append(mTopTitle, 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}
		
		// 订单信息
		addTextItem(rootView, "订单编号", mOrderDetail.optString(OrderDetail.OrderNum,"-"));
		addTextItem(rootView, "计划名称", mOrderDetail.optString(OrderDetail.Name,"-"));
		addTextItem(rootView, "订单创建时间", mOrderDetail.optString(OrderDetail.CreateAt,"-"));

		// 订单状态
		if(mStatus.equals("unpay")){
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("等待付款", 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}else if(mStatus.equals("paid")){
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付成功", 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}else if(mStatus.equals("failed")){
			addTextItem(rootView, "订单状态", new TextSpanBuilder().append("支付失败", 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}

		// 投资信息
		addTextItem(rootView, "投资份数", String.format("%.0f份", mOrderDetail.optDouble(OrderDetail.Count, 0)));
		addTextItem(rootView, "投资金额", String.format("%.2f元", mOrderDetail.optDouble(OrderDetail.AllAmount, 0)));
		String mConpon0=mOrderDetail.optString(OrderDetail.YHJJMoey,"");
		//添加使用积分
		int mPayIntegral=mOrderDetail.optInt("PayIntegral",0);
		// The points row is added only when the order used points: 50 shows as "50.00", and 0 or a
		// missing value shows no row.
		if(mPayIntegral>0){
			double mDouble = (double)mPayIntegral;
			addTextItem(rootView, "使用积分", String.format("%.2f",mDouble ));
		}
		addTextItem(rootView, "预期年化收益率", mOrderDetail.optString(OrderDetail.ExpectedAnnualizedRate,""));
		addTextItem(rootView, "项目周期", String.format("%d天", mOrderDetail.optInt(OrderDetail.Days, 0)));
		addTextItem(rootView, "回报总金额", mOrderDetail.optString(OrderDetail.PayMoney,"-元"));
		addTextItem(rootView, "兑付时间", mOrderDetail.optString(OrderDetail.PayDate, "待定"));

		// 底部状态
		int mShouldPay=mOrderDetail.optInt(OrderDetail.Amount,0);
		if(mStatus.equals("paid")){
			addTextItem(rootView, "应付金额", new TextSpanBuilder()
			.append(String.format("%.2f元", mOrderDetail.optDouble(OrderDetail.Amount, 0)), 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}else{
			addTextItem(rootView, "应付金额", new TextSpanBuilder()
			.append(String.format("%.2f元", mOrderDetail.optDouble(OrderDetail.Amount, 0)), 0, 0.0f, Color.rgb(230, 2, 46), 0));
		}

		// True only after payOrder succeeded in this fragment; it switches the panels to the tips
		// view.
		boolean InPayProcess = getArguments().getBoolean("InPayProcess",false);

		// 支付相关视图
		mViewBinder.getView(R.id.unpayPannel).setVisibility(mStatus.equals("unpay") ? View.VISIBLE : View.GONE);
		mViewBinder.getView(R.id.unpayTips).setVisibility(InPayProcess ? View.VISIBLE : View.GONE);
		mViewBinder.getView(R.id.paidPannel).setVisibility(mStatus.equals("paid") && !InPayProcess ? View.VISIBLE : View.GONE);
		mViewBinder.getView(R.id.faildPannel).setVisibility(mStatus.equals("failed") && !InPayProcess ? View.VISIBLE : View.GONE);

		// 计时器
		long mRemainingTime = mOrderDetail.optLong(OrderDetail.RemainingTime, 0);
		// The countdown runs only while the unpaid panel is visible and the server reports time
		// left; in every other case the tag is cleared, and updateTime then stops at its
		// instanceof check.
		if(mViewBinder.getView(R.id.unpayPannel).getVisibility() == View.VISIBLE && mRemainingTime > 0){
			// The tag holds an absolute deadline in milliseconds, so the countdown stays correct
			// however often it ticks. RemainingTime drops the part of a second left, so a second is
			// added: 90 seconds remaining gives a deadline of now + 91000.
			txtTime.setTag(System.currentTimeMillis() + 1000 * (mRemainingTime + 1));
			txtTime.post(updateTime);
		}else{
			txtTime.setTag(null);
		}
	}

	/**
	 * Redraws the countdown every 500 ms from the deadline in txtTime's tag, which updateUI sets.
	 * Each run works from the clock rather than counting ticks, so a delayed post does not skew
	 * the display.
	 */
	protected Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			// After the view is detached, the chain ends without reposting.
			if(txtTime == null || txtTime.getParent() == null){
				return;
			}
			
			// updateUI posts this runnable on each load while it also reposts itself. Removing
			// pending copies first keeps a single chain running, so a reload does not double the
			// tick rate.
			txtTime.removeCallbacks(this);
			synchronized (txtTime) {
				// A null or missing tag fails this test, which is how updateUI stops the
				// countdown.
				if(!(txtTime.getTag() instanceof Long)){
					return;
				}
				
				Long targetTime =(Long) txtTime.getTag();
				if(targetTime == null){
					return;
				}else{
					long mRemainingTime = (targetTime - System.currentTimeMillis()) / 1000;
					
					// Once the deadline has passed the order is reloaded instead of reposting. The new
					// status decides whether a fresh countdown starts.
					if(targetTime <= System.currentTimeMillis()){
						loadData();
						return;
					}
					
					// The three fields are hours within the day, minutes within the hour and
					// seconds within the minute. For 3725 seconds left: 3725 % 86400 / 3600 = 1,
					// 3725 % 3600 / 60 = 2, 3725 % 60 = 5, giving "01:02:05".
					long mDays = (mRemainingTime % 86400) / 3600;
					long mHours= (mRemainingTime % 3600) / 60;
					long mMinutes= (mRemainingTime % 60) / 1;
					txtTime.setText(new TextSpanBuilder().append("付款剩余时间：\n")
						.append(String.format("%02d:%02d:%02d", mDays, mHours, mMinutes), 0, 0.0f, Color.rgb(230, 2, 46), 0));
				}
			}
			// Half a second between ticks makes the shown second change within 500 ms of the real
			// boundary.
			txtTime.postDelayed(this, 500);
		}
	};
//查询投资代金券信息
	private void loadInvestGiftCount() {
				// Requests the member's vouchers with FJFS set to 3 and logs how many came back.
				JsonRequest request =new JsonRequest(Method.POST, "/YHJMember/GetYHJmembersBystatus");
				request.setFormField("FJFS", 3);
				HttpClient.request(request,new JsonResponse()
					{
					@Override
					public void onFailure(int httpCode, String errorText)
							{
						UIHelper.showToast(getActivity(), errorText);
							}

					@Override
					public void onSuccess(JsonObject responseData) {	
						JsonArray itemJsonArray=responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray());
						Log.d("InvestitemJsonArray", itemJsonArray.size()+"______________");
					 if(itemJsonArray.size()>0){
					}
				}});
	}
//弹出窗口投资代金券
	public static class showGiftAdapter extends BaseAdapter{
		/**
		 * Adapter for the voucher popup list; each row is one JSON object from the array passed
		 * in.
		 */
		protected Context context;
		protected JsonArray showGiftList;//服务器数据信息
		public showGiftAdapter(FragmentActivity fg,JsonArray itemJsonArray) {
			context=fg;
			showGiftList=itemJsonArray;
		}

		@Override
		public int getCount() {
			// A null array is treated as empty.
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
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when none is passed in, and its
			// TextViews are cached in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.center_experience_gift_item, null);
				holder = new ViewHolder();
				holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);
				holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);
				holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);//设置代金券额度分隔
				holder.gift_menkan= (TextView) convertView.findViewById(R.id.gift_menkan);//设置门槛
				holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);//设置代金券有效期
				holder.gift_biao = (TextView) convertView.findViewById(R.id.gift_biao);//设置表名信息
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JsonObject mTargetDetail = (JsonObject) showGiftList.get(position);
			Log.d("mTargetDetail", ""+mTargetDetail);//查看投资代金券刷新状态
			// Every field is set on each call because a recycled row still shows the previous
			// item's values.
			holder.gift_type.setText(mTargetDetail.optString("Title", ""));
			holder.gift_date.setText(mTargetDetail.optString("SerialNumber", ""));
			holder.gift_day.setText(mTargetDetail.optString("Day", ""));
			// JMoney is read as an int, so a fractional amount loses its fraction in the display.
			int sJMoney = mTargetDetail.optInt("JMoney", 0);
			holder.tv2.setText(""+sJMoney);
			holder.gift_menkan.setText(mTargetDetail.optString("strJEMK", ""));
			holder.gift_time.setText("有效期至:"+mTargetDetail.optString("EndAt", ""));
			holder.gift_biao.setText(mTargetDetail.optString("PlanType", ""));
			return convertView;
		}
	}
//弹出投资代金券窗口
	protected void showInvestPopupWindow(final JsonArray itemJsonArray ){
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_gift_certificate_pop, null);
		if(popupWindow==null){
			popupWindow=new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setContentView(contentView);
	    View iv_cancel = contentView.findViewById(R.id.iv_cancel);
	    ListView mListView = (ListView)contentView.findViewById(R.id.mListView);
	    TextView tv_counts = (TextView)contentView.findViewById(R.id.tv_counts);
	    // The header shows how many vouchers are in the list.
	    tv_counts.setText("恭喜获得"+itemJsonArray.size()+"个红包");
	    mListView.setAdapter(new showGiftAdapter(getActivity(), itemJsonArray));//显示投资代金券
	    //监听取消
	    iv_cancel.setOnClickListener(this);
	    //设置动画效果
		popupWindow.setAnimationStyle(R.style.giftAnim);
		View rootview = getView();
		//设置显示位置
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Caches the TextViews of one voucher row so getView does not search for them each time.
	 */
	public static class ViewHolder {
		public TextView gift_type;
		public TextView gift_date;
		public TextView gift_day;
		public TextView gift_biao;//设置代金券适用标数
		public TextView tv2;//设置代金券额度分隔
		public TextView gift_menkan;//门槛
		public TextView gift_time;
	}

	
	@Override
	public void onClick(View v) {
		// The order actions each open a confirmation dialog and call their request method only
		// from the positive button; the negative button just closes the dialog.
		if (v.getId() == R.id.btnOrderCancel){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("取消订单");
			builder.setMessage("您确定要取消订单吗？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					abortOrder();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}else if (v.getId() == R.id.btnOrderPay){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("订单确认");
			builder.setMessage("是否确认支付？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					payOrder();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}	else if (v.getId() == R.id.btnOrderDelete){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("删除订单");
			builder.setMessage("是否要删除该订单？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					deleteOrder();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}else if(v.getId() == R.id.btnViewProtocol){
			// Both protocol actions read URLs from mOrderDetail, so they depend on a completed
			// load; a missing URL is passed on as an empty string.
			String mUrl = mOrderDetail.optString(OrderDetail.ProtocolUrl,"");
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("url", mUrl);
			intent.putExtra("title", "凑钱买房协议");
			startActivity(intent);
		}else if(v.getId() == R.id.btnDownProtocol){
			String fileUrl = mOrderDetail.optString(OrderDetail.DownloadProtocolUrl,"");
			DownloadTask.startDownload("凑钱买房协议.pdf", fileUrl,null);
		}else if(v.getId()==R.id.iv_cancel){//隐藏投资代金券窗口
			// Reached only from the popup's cancel icon, which showInvestPopupWindow wires to this
			// listener after creating popupWindow.
			popupWindow.dismiss();
		}
	}

	protected void payOrder(){
		if(mOrderDetail == null){
			UIHelper.showToast(getActivity(), "数据异常，请稍后重试！");
			return;
		}
		// Payment goes ahead only when the balance covers the amount due. For example, Amount 1000
		// with Available 600 opens recharge instead, passing the 1000 needed under the "Available"
		// extra.
		double iAvailable = mOrderDetail.optDouble(OrderDetail.Available, 0);
		double iShouldPay = mOrderDetail.optDouble(OrderDetail.Amount, 0);
		if(iShouldPay > iAvailable){
			UIHelper.showToast(getActivity(), "余额不足，请先充值！");
			Intent intent = new Intent(getActivity(), AccRechargeActivity.class);
			intent.putExtra("Available", iShouldPay);
			startActivity(intent);
		}else{
			// Only the order id is sent; the amount is not included in the request.
			JsonRequest request =new JsonRequest(Method.POST, "/OrderCfPlan/PaymentOrder");
			request.setFormField("Id", mOrderID);
			UIHelper.showDialog(getActivity(), "正在支付，请稍后…");
			HttpClient.request(request,new JsonResponse(){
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
					JsonObject data = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
					String outerNum = data.optString("OuterNum","");
					// 记录本次打开详情的状态
					getArguments().putBoolean("InPayProcess", true);
					getArguments().putString("TopTitle", "订单支付成功！");
					//刷新状态
					loadData();
					// 弹出一个红包
					HongBaoActivity.startRedEnvelopes(getActivity(),outerNum);
				}
			});
		}
	}
	protected void deleteOrder(){
		JsonRequest request =new JsonRequest(Method.POST, "/OrderCfPlan/RemoveOrder");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在删除订单，请稍后…");
		// Success closes the fragment because the deleted order can no longer be shown; on failure
		// the fragment stays open with a toast.
		HttpClient.request(request,new JsonResponse(){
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

	protected void abortOrder(){
		JsonRequest request =new JsonRequest(Method.POST, "/OrderCfPlan/CancelOrder");
		request.setFormField("Id", mOrderID);
		UIHelper.showDialog(getActivity(), "正在取消订单，请稍后…");
		// Only onCompleted is handled, so success and failure are told apart here by the HTTP
		// code: anything but 200 shows the response text. The fragment closes in both cases.
		HttpClient.request(request,new JsonResponse(){
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
				if(responseCode != 200){
					UIHelper.showToast(getActivity(), responseText);
				}else{
					UIHelper.showToast(getActivity(), "取消订单成功！");
				}
				finish();
			}
		});
	}

	/**
	 * Adds a centred 18 sp title row spanning the list width, with a bottom line drawn by its
	 * background.
	 */
	protected void addTitleItem(LinearLayout parentView, CharSequence mTitle){
		TextView titleView = new TextView(getActivity());
		titleView.setText(mTitle);
		titleView.setBackgroundResource(R.drawable.shape_line_bottom_2);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		// The 30-unit padding is scaled by sd.density to turn it into pixels.
		titleView.setPadding((int)(30 * sd.density), (int)(30 * sd.density), (int)(30 * sd.density), (int)(30 * sd.density));
		titleView.setGravity(Gravity.CENTER);
		
		parentView.addView(titleView,new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * Adds one label and value row. The label has weight 1 and the value weight 2 with zero base
	 * width, so the label takes a third of the row and the right-aligned value two thirds,
	 * whatever the text length.
	 */
	protected void addTextItem(LinearLayout parentView, CharSequence mLable, CharSequence mValue){
		LinearLayout line = new LinearLayout(getActivity());
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setBackgroundResource(R.drawable.shape_line_bottom_2);
		
		TextView lableView = new TextView(getActivity());
		lableView.setPadding((int)(10 * sd.density), (int)(10 * sd.density), (int)(10 * sd.density), (int)(10 * sd.density));
		lableView.setText(mLable);
		line.addView(lableView,new LinearLayout.LayoutParams(0, -2,1));
		
		TextView valueView = new TextView(getActivity());
		valueView.setPadding((int)(10 * sd.density), (int)(10 * sd.density), (int)(10 * sd.density), (int)(10 * sd.density));
		valueView.setText(mValue);
		valueView.setGravity(Gravity.RIGHT);
		line.addView(valueView,new LinearLayout.LayoutParams(0, -2,2));
		
		parentView.addView(line,new LinearLayout.LayoutParams(-1, -2));
	}
}
