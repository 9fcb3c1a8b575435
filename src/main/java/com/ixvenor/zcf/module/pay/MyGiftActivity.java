/*
 * Lists the user's coupons under three tabs whose index is sent as the Status filter of POST
 * /YHJMember/GetDatas. The tab TextViews sit in textList in tab order, so selectItem 0, 1 or 2 is
 * both the highlighted tab and the status handed to MyGiftAdapter. A tab click recolors the tabs,
 * stores the status in the adapter and reloads the list; the adapter pages through results and
 * styles each row from the item's own Status. Rows open PlanListActivity with the coupon's Id, but
 * only while the first tab is selected.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼券
 */
public class MyGiftActivity extends CustomTitleActivity implements
		View.OnClickListener {

	private AsyncListView mListView;
	/**
	 * Index into textList and the status sent to the server; it stays 0 until a tab is clicked,
	 * matching the adapter's initial statu.
	 */
	private int selectItem = 0;
	/**
	 * Filled in IntialComponent as w_use, y_use, y_past; changeColor indexes it by selectItem, so
	 * it must hold all three tabs before onResume calls changeColor.
	 */
	private List<TextView> textList = new ArrayList<TextView>();
	private MyGiftAdapter mMyGiftAdapter = new MyGiftAdapter();

	@Override
	protected int getLayoutResId() {
		return R.layout.my_gift_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		title.init("我的礼券", true);
		TextView w_use = (TextView) findViewById(R.id.w_use);
		TextView y_use = (TextView) findViewById(R.id.y_use);
		TextView y_past = (TextView) findViewById(R.id.y_past);

		textList.add(w_use);
		textList.add(y_use);
		textList.add(y_past);

		for (int i = 0; i < textList.size(); i++) {
			textList.get(i).setOnClickListener(this);

		}

		mListView = (AsyncListView) findViewById(R.id.mListView);
		mListView.setAdapter(mMyGiftAdapter);
		// The first page is loaded with the adapter's default status 0, which matches the first
		// tab being highlighted.
		mListView.loadMore(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only reapplies the highlight for the current tab; the list is not reloaded on resume.
		changeColor(selectItem);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		// Each tab stores its index, highlights itself and reloads the adapter with that index as
		// status; clicking the active tab reloads it again.
		switch (v.getId()) {
		case R.id.w_use:
			selectItem = 0;
			changeColor(selectItem);
			mMyGiftAdapter.getList(selectItem, MyGiftActivity.this);
			break;
		case R.id.y_use:
			selectItem = 1;
			changeColor(selectItem);
			mMyGiftAdapter.getList(selectItem, MyGiftActivity.this);
			break;
		case R.id.y_past:
			selectItem = 2;
			changeColor(selectItem);
			mMyGiftAdapter.getList(selectItem, MyGiftActivity.this);
			break;

		}
	}

	/**
	 * All tabs are reset to blackColor first so only the chosen one keeps themeColor; selectItem
	 * must be 0 to 2 or the get call throws.
	 */
	private void changeColor(int selectItem) {
		for (TextView tv : textList) {
			tv.setTextColor(getResources().getColor(R.color.blackColor));
		}

		textList.get(selectItem).setTextColor(
				getResources().getColor(R.color.themeColor));

	}

	public static class MyGiftAdapter extends AsyncListJsonAdapter {
		/**
		 * A single request object is created lazily and reused for every page and tab; reset runs
		 * before the fields are set on each call.
		 */
		protected JsonRequest request = null;
		/**
		 * Status filter for the next request; getList changes it, and every row's clickability
		 * follows it.
		 */
		protected int statu = 0;

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			if (request == null) {
				request = new JsonRequest(HttpRequest.Method.POST,
						"/YHJMember/GetDatas");
			}
			request.reset();
			request.setFormField("Status", statu);
			request.setFormField("PageSize", pageSize);
			request.setFormField("PageIndex", pageNum);

			return request;
		}

		public void getList(int selectItem, Context mContext) {
			statu = selectItem;
			// Setting statu before reload makes the reload's requests carry the new filter.
			super.reload();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row gets a ViewBinder stored as its tag and recycled rows reuse it, so each
			// bind must set every styled field below or the row keeps the previous item's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.my_gift_list_center_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}
			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			final JsonObject detail = super.getItem(position);

			// The item's own Status picks the styling: 0 uses the liquan background, white text
			// and the arrow; 1 uses the grey background with the planType icon shown; 2 is grey
			// with both icons hidden. A missing Status counts as 0.
			int mStatus = detail.optInt(Key.Status, 0);
			if (mStatus == 0) {

				mBinder.getView(R.id.ll_gift, LinearLayout.class)
						.setBackgroundResource(R.mipmap.liquan);
				mBinder.getView(R.id.planType, ImageView.class).setVisibility(
						View.INVISIBLE);
				mBinder.getView(R.id.iv_jiantou, ImageView.class)
						.setVisibility(View.VISIBLE);
				mBinder.getView(R.id.gift_type, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.gift_date, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.gift_day, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.tv2, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.gift_menkan, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.gift_time, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.gift_biao, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.TextView01, TextView.class).setTextColor(
						Color.parseColor("#FFFFFF"));
				mBinder.getView(R.id.xian, View.class).setBackgroundColor(
						Color.parseColor("#FFFFFF"));
			} else if (mStatus == 1) {
				mBinder.getView(R.id.ll_gift, LinearLayout.class)
						.setBackgroundResource(R.mipmap.gift_item_huise);
				mBinder.getView(R.id.planType, ImageView.class).setVisibility(
						View.VISIBLE);
				mBinder.getView(R.id.iv_jiantou, ImageView.class)
						.setVisibility(View.INVISIBLE);
				mBinder.getView(R.id.gift_type, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_date, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_day, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.tv2, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_menkan, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_time, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_biao, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.TextView01, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.xian, View.class).setBackgroundColor(
						Color.parseColor("#5F5F5F"));
			} else if (mStatus == 2) {
				mBinder.getView(R.id.ll_gift, LinearLayout.class)
						.setBackgroundResource(R.mipmap.gift_item_huise);
				mBinder.getView(R.id.planType, ImageView.class).setVisibility(
						View.INVISIBLE);
				mBinder.getView(R.id.iv_jiantou, ImageView.class)
						.setVisibility(View.INVISIBLE);
				mBinder.getView(R.id.gift_type, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_date, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_day, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.tv2, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_menkan, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_time, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.gift_biao, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.TextView01, TextView.class).setTextColor(
						Color.parseColor("#5F5F5F"));
				mBinder.getView(R.id.xian, View.class).setBackgroundColor(
						Color.parseColor("#5F5F5F"));
			}
			// 礼券名称
			mBinder.getView(R.id.gift_type, TextView.class).setText(
					detail.optString(Key.Title, ""));
			// 代金劵编号
			mBinder.getView(R.id.gift_date, TextView.class).setText(
					detail.optString(Key.SerialNumber, ""));
			mBinder.getView(R.id.gift_day, TextView.class).setText(
					detail.optString(Key.Day, ""));
			// 金额
			int mJMoney = detail.optInt(Key.JMoney, 0);
			mBinder.getView(R.id.tv2, TextView.class).setText(mJMoney + "");

			mBinder.getView(R.id.gift_menkan, TextView.class).setText(
					detail.optString(Key.strJEMK, ""));
			// 有效期至
			mBinder.getView(R.id.gift_time, TextView.class).setText(
					"有效期至:" + detail.optString("EndAt", ""));
			mBinder.getView(R.id.gift_biao, TextView.class).setText(
					detail.optString(Key.PlanType, ""));

			// A new listener is installed on every bind and captures this row's detail, so a
			// recycled row opens the plans of the coupon it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getContext(),
							PlanListActivity.class);
					mIntent.putExtra("id", detail.optString(Key.Id, ""));
					getContext().startActivity(mIntent);
				}
			});

			// Clickability follows the selected tab (statu), not the item's Status, so only rows
			// in tab 0 respond; it must be set after setOnClickListener, because setting a
			// listener makes the view clickable again.
			if (statu == 0) {
				convertView.setClickable(true);
			} else {
				convertView.setClickable(false);
			}

			return convertView;
		}

		/**
		 * Field names of a coupon object, passed to optString and optInt as keys.
		 */
		private enum Key {
			Title, EquitytOriginalValue, Percentage, CreateDateTime, TotalAmount, Id, PlanId, OrderNum, SerialNumber, Day, JMoney, strJEMK, EndAt, PlanType, Status
		}

	}
}
