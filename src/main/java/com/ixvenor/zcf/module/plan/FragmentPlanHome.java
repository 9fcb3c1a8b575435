/*
 * Shows a paged list of house-buying plans under a header of two statistics, and hands three
 * overlay views to the hosting activity. onActivityCreated binds the views and listeners, then
 * loadData fills the header counters and loadMore(0) starts the list's paging, with
 * PlanAdapter.getRequest building each page's request. Both gift popups reuse the single
 * popupWindow field, and their cancel and view buttons are routed to this fragment's own onClick.
 * The host activity must be a HomeFundActivity, because it is cast without a check.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.Log;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.HearAboutHeadView;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.pay.MyGiftActivity;
import com.ixvenor.zcf.module.plan.ext.ViewPlanItemNew;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UrlHelp;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * Implements OnClickListener so that buttons inside the gift popups can pass the fragment itself
 * as their click handler.
 */
public class FragmentPlanHome extends CustomTitleFragment implements android.view.View.OnClickListener {
	private View mDimView, mHelpView, mStatisticsView;
	private AsyncListView mListView;
	private PlanAdapter mPlanAdapter = new PlanAdapter();
	/**
	 * These paging values are read only by loadPop, which always asks for page 1 of 30; the list's
	 * own paging uses the pageNum and pageSize passed into PlanAdapter.getRequest.
	 */
	private int PageIndex = 1;
	private int PageSize = 30;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The overlay views must be looked up here, before they are handed to the activity and
		// given click listeners below.
		mDimView = mViewBinder.getView(R.id.mDimView);
		mHelpView = mViewBinder.getView(R.id.mHelpView);
		mStatisticsView = mViewBinder.getView(R.id.mStatisticsView);
		mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
		HearAboutHeadView headView = new HearAboutHeadView(getActivity());
		mListView.addHeaderView(headView);

		mListView.setAdapter(mPlanAdapter);

		// Throws ClassCastException if the fragment is attached to any other activity type; the
		// activity receives the dim, statistics and help views, in that order, as views 1 to 3.
		HomeFundActivity activity = (HomeFundActivity) getActivity();
		activity.setView1(mDimView);
		activity.setView2(mStatisticsView);
		activity.setView3(mHelpView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header view, so position 0 is the HearAboutHeadView; the
				// instanceof check skips any row that is not a JsonObject plan, so header taps
				// open nothing.
				final Object item = parent.getItemAtPosition(position);
				if (item instanceof JsonObject) {
					final Intent intent = new Intent(FragmentPlanHome.this.getActivity(),
							ActivityPlanDetail.class);
					// A plan with no "Id" is sent as id 0, and one with no "IsNew" as an empty
					// string.
					intent.putExtra("PLAN_ID", ((JsonObject) item).optInt("Id", 0));
					intent.putExtra("IS_NEW", ((JsonObject) item).optString("IsNew", ""));
					startActivity(intent);
				}
			}
		});

		// Both help rows share this listener. resetHeaderView runs after every click, so the
		// overlays close even when neither id matches.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.help_list_item_0) {
					Intent intent = new Intent(FragmentPlanHome.this.getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", UrlHelp.CQ_HELP);
					intent.putExtra("title", "新手指南");
					startActivity(intent);
				} else if (v.getId() == R.id.help_list_item_1) {
					Intent intent = new Intent(FragmentPlanHome.this.getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", UrlHelp.CQ_FKCS);
					intent.putExtra("title", "安全保障");
					startActivity(intent);
				}
				resetHeaderView();
			}
		};

		mHelpView.findViewById(R.id.help_list_item_0).setOnClickListener(mOnClickListener);
		mHelpView.findViewById(R.id.help_list_item_1).setOnClickListener(mOnClickListener);

		// IntialTitleView ignores the title view it is given and only makes a tap on the dim layer
		// hide the overlays.
		IntialTitleView(this.getMyTitle());
		loadData();
		// Page 0 is requested right after the statistics call, so the two requests run side by
		// side with no set order between them.
		mListView.loadMore(0);
	}

	@Override
	protected void IntialTitleView(ComTitleView mComTitleView) {
		mDimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetHeaderView();
			}
		});
	}

	@SuppressWarnings("unused")
	private void loadRecommendGiftCount() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/YHJMember/GetYHJmembersBystatus");
		request.setFormField("FJFS", 4);
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(FragmentPlanHome.this.getActivity(), errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				JsonArray itemJsonArray = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas,
						new JsonArray());
				Log.d("RechargeitemJsonArray", itemJsonArray.size() + "______________");
				if (itemJsonArray.size() > 0) {

				}
			}
		});
	}
	/**
	 * Both popup methods share this window. It is created once with the first content view, and
	 * every later call swaps in a fresh layout through setContentView.
	 */
	private PopupWindow popupWindow;

	protected void showPopupWindowRecommend(JsonArray itemJsonArray) {
		// 利用layoutInflater获得View
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.recharge_gift_certificate_pop, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		popupWindow.setContentView(contentView);

		// 获取界面中控件
		View iv_cancel = contentView.findViewById(R.id.iv_cancel);
		ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
		TextView tv_counts = (TextView) contentView.findViewById(R.id.tv_counts);
		// The count is simply the number of array entries, so 3 gifts read "恭喜获得3个红包".
		tv_counts.setText("恭喜获得" + itemJsonArray.size() + "个红包");

		mListView.setAdapter(new showGiftAdapter(getActivity(), itemJsonArray));
		// Cancel is handled by this fragment's onClick under the iv_cancel case.
		iv_cancel.setOnClickListener(this);

		popupWindow.setAnimationStyle(R.style.giftAnim);
		View rootview = getActivity().getWindow().getDecorView();
		// The popup is centred on the activity's decor view with no offset, and it fills the
		// screen because of the FILL_PARENT sizes used at creation.
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	/**
	 * All three overlays are hidden together; no path here hides only one.
	 */
	private void resetHeaderView() {
		mDimView.setVisibility(View.GONE);
		mStatisticsView.setVisibility(View.GONE);
		mHelpView.setVisibility(View.GONE);
	}

	/**
	 * The header numbers come from the "Data" object of a GET response. The enum names serve as
	 * JSON keys, and a missing field shows "---".
	 */
	public void loadData() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Synopsis/ChippedStatistics");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(FragmentPlanHome.this.getActivity(), errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				JsonObject mData = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data,
						new JsonObject());
				// For example, TotalChippedMoney "12000" gives "累计凑钱金额\n12000元"; if the key is
				// absent the text is "累计凑钱金额\n---元".
				mViewBinder.getView(R.id.mHeaderItem1, TextView.class).setText(
						"累计凑钱金额\n"
								+ mData.optString(ChippedStatistics.TotalChippedMoney.name(), "---")
								+ "元");
				mViewBinder.getView(R.id.mHeaderItem2, TextView.class).setText(
						"帮客户累计赚取\n"
								+ mData.optString(ChippedStatistics.TotalRevenue.name(), "---") + "元");
			}
		});
	}

	/**
	 * Posts page 1 of size 30 to the same endpoint the list uses, but it only logs the "nCount"
	 * value, which defaults to 0, and changes no views.
	 */
	protected void loadPop() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/CFPlansBuyHouse/GetHouseDatas");
		request.setFormField("PageIndex", PageIndex);
		request.setFormField("PageSize", PageSize);
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(FragmentPlanHome.this.getActivity(), errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				JsonObject mBaseObject = responseData.optJsonObject(
						cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				int Count = mBaseObject.optInt("nCount", 0);
				Log.d("Count", "" + Count);
			}
		});
	}

	/** 获得红包弹窗 */
	protected void showPopupWindow(int count) {
		// 利用layoutInflater获得View
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_gift_pop, null);
		// Same reuse rule as the recommend popup: the first call sets the window size and later
		// calls only swap content.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		popupWindow.setContentView(contentView);

		// 获取界面中控件
		View iv_cancel = contentView.findViewById(R.id.iv_cancel);
		View tv_chakan = contentView.findViewById(R.id.tv_chakan);

		TextView tv_count = (TextView) contentView.findViewById(R.id.tv_count);
		tv_count.setText("恭喜您获得" + count + "个红包");

		iv_cancel.setOnClickListener(this);
		// The view button also goes through onClick, which closes the popup before it opens the
		// gift screen.
		tv_chakan.setOnClickListener(this);

		popupWindow.setAnimationStyle(R.style.giftAnim);
		View rootview = getActivity().getWindow().getDecorView();
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.plan_activity_publist, null);
	}

	/**
	 * Feeds plan rows to the list. The base adapter supplies the JSON items through getItem and
	 * asks getRequest for each page.
	 */
	public static class PlanAdapter extends AsyncListJsonAdapter {
		protected JsonRequest request = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonObject detail = getItem(position);
			// Any recycled view that is not a ViewPlanItemNew is replaced with a new one, so each
			// row is always a ViewPlanItemNew.
			if (!(convertView instanceof ViewPlanItemNew)) {
				convertView = new ViewPlanItemNew(getContext());
			}
			((ViewPlanItemNew) convertView).setPlanDetail(detail);
			return convertView;
		}

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			// One request object is kept for every page. reset clears the previous page's fields
			// before the new ones are set, so page 2 with size 30 sends only PageIndex=2 and
			// PageSize=30.
			if (request == null) {
				request = new JsonRequest(HttpRequest.Method.POST, "/CFPlansBuyHouse/GetHouseDatas");
			}
			request.reset();
			request.setFormField("PageIndex", pageNum);
			request.setFormField("PageSize", pageSize);
			return request;
		}
	}

	/**
	 * Lists the gift entries inside the recommend popup straight from the JsonArray it was given,
	 * in the array's own order.
	 */
	public static class showGiftAdapter extends BaseAdapter {
		protected JsonArray showGiftList;
		protected Context context;

		public showGiftAdapter(FragmentActivity fg, JsonArray itemJsonArray) {
			this.context = fg;
			this.showGiftList = itemJsonArray;
		}

		@Override
		public int getCount() {
			// A null array gives an empty list; getItem and getView do not check for null and rely
			// on the count being 0.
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
			ViewHolder holder;
			// The seven TextViews are looked up only when a row is first inflated; recycled rows
			// get them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.center_experience_gift_item, null);
				holder = new ViewHolder();
				holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);
				holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);
				holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.gift_menkan = (TextView) convertView.findViewById(R.id.gift_menkan);
				holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);
				holder.gift_biao = (TextView) convertView.findViewById(R.id.gift_biao);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final JsonObject mTargetDetail = (JsonObject) showGiftList.get(position);

			Log.d("mTargetDetail", "" + mTargetDetail);
			holder.gift_type.setText(mTargetDetail.optString("Title", ""));
			holder.gift_date.setText(mTargetDetail.optString("SerialNumber", ""));
			holder.gift_day.setText(mTargetDetail.optString("Day", ""));
			// JMoney is read as an int and shown as plain digits, so 50 shows "50" and a missing
			// value shows "0".
			int sJMoney = mTargetDetail.optInt("JMoney", 0);
			holder.tv2.setText(sJMoney + "");
			holder.gift_menkan.setText(mTargetDetail.optString("strJEMK", ""));
			// A missing EndAt still shows the "有效期至：" prefix followed by nothing.
			holder.gift_time.setText("有效期至：" + mTargetDetail.optString("EndAt", ""));
			holder.gift_biao.setText(mTargetDetail.optString("PlanType", ""));

			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView gift_biao;
		public TextView gift_type;
		public TextView gift_date;
		public TextView gift_day;
		public TextView tv2;
		public TextView gift_menkan;
		public TextView gift_time;

	}

	/**
	 * The constant names must match the server's JSON keys exactly, since loadData looks fields up
	 * by name(); only the first two are read here.
	 */
	public enum ChippedStatistics {
		TotalChippedMoney,
		TotalRevenue,
		RaiseMembers,
		RiskAmount,
		TotalUsers,
		YesterdayAmount,
		TodayAmount,
	}

	@Override
	public void onClick(View v) {
		// Both popups use these same ids, so one switch handles whichever popup was last shown in
		// the shared window.
		switch (v.getId()) {
			case R.id.iv_cancel:
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				break;
			case R.id.tv_chakan:
				popupWindow.dismiss();
				// The login check runs first and is handed the intent for MyGiftActivity to start.
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(getActivity(), MyGiftActivity.class));
				break;
		}

	}

}
