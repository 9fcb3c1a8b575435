/*
 * Lets the user pick one coupon from a list and confirm it from the title bar. setData must come
 * before the view is created, since onCreateView checks the row at the stored index.
 * CouponListAdapter renders each coupon object with its number, price, project, detail, date part
 * and a state badge. Pressing 确定 copies the ListView's checked position into mLastCheckIndex and
 * finishes, after which getLastCheckItem returns that coupon; without confirmation it returns the
 * row given to setData.
 */
package com.ixvenor.zcf.module.house;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.views.ComTitleView;

public class UiHouseCouponSelector extends CustomTitleFragment {
	private ListView mListView;
	private CouponListAdapter mAdapter = new CouponListAdapter();
	/**
	 * Index of the chosen coupon, shared between the initial check in onCreateView and the
	 * confirmed result.
	 */
	private int mLastCheckIndex = 0;

	public JsonObject getLastCheckItem() {
		return mAdapter.getItem(mLastCheckIndex);
	}

	public int getDataSize() {
		return mAdapter.getCount();
	}

	/**
	 * checkedItem is stored here and checked in the list when its view is created. It is what
	 * getLastCheckItem returns until the user confirms.
	 */
	public void setData(JsonArray optJsonArray, int checkedItem) {
		this.mAdapter.setData(optJsonArray);
		this.mLastCheckIndex = checkedItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		mListView = new ListView(getActivity());
		// Single-choice mode makes the list keep one checked row, which is read back on
		// confirmation.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mListView.setBackgroundResource(R.color.dividerColor);
		mListView.setAdapter(mAdapter);
		mListView.setItemChecked(mLastCheckIndex, true);
		return mListView;
	}

	protected void IntialTitleView(ComTitleView mComTitleView) {
		super.IntialTitleView(mComTitleView);
		mComTitleView.init("优惠卡", true, "确定", new View.OnClickListener() {
			public void onClick(View arg0) {
				// The confirm action does nothing until the list exists; if no row is checked,
				// getCheckedItemPosition reports ListView.INVALID_POSITION.
				if (mListView != null) {
					mLastCheckIndex = mListView.getCheckedItemPosition();
					finish();
				}
			}
		});

	}

	/**
	 * Binds coupon JSON objects into reusable rows; getItem passes an empty JsonObject as the
	 * fallback for the requested position.
	 */
	private static class CouponListAdapter extends BaseAdapter {
		protected final SystemDisplay sd = SystemDisplay.getInstance(null);
		private JsonArray mData = new JsonArray();
		/**
		 * Original text colors of the price label, taken from the first inflated row and restored
		 * on every bind, because expired coupons turn the price gray and a recycled row would
		 * otherwise keep that color.
		 */
		private ColorStateList mMoneyColors;

		public void setData(JsonArray array) {
			// A null array becomes empty, so getCount returns 0.
			this.mData = array == null ? new JsonArray() : array;
			super.notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewBinder mBinder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_buy_order_create_item_2, null);
				mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
				if (mMoneyColors == null) {
					mMoneyColors = mBinder.getView(R.id.tv_money, TextView.class).getTextColors();
				}
			}

			JsonObject detail = getItem(position);
			// The binder comes from the view's tag for both new and recycled rows.
			mBinder = (ViewBinder) convertView.getTag();
			// IsUsed 1 is unused, 2 used and 3 expired. A missing field reads as -1 and clears the
			// state views.
			int mIsUsed = detail.optInt(ApiHouse.OrderCreate.Coupon.IsUsed, -1);
			mBinder.getView(R.id.tv_number, TextView.class).setText("优惠卡：" + detail.optString(ApiHouse.OrderCreate.Coupon.PreferentialNo, ""));
			// The price is rounded to whole yuan: 99.6 shows as ￥100, and a missing price as ￥0.
			mBinder.getView(R.id.tv_money, TextView.class).setText(String.format("￥%.0f", detail.optDouble(ApiHouse.OrderCreate.Coupon.Price, 0)));
			mBinder.getView(R.id.tv1, TextView.class).setText(detail.optString(ApiHouse.OrderCreate.Coupon.ProjectName, ""));
			mBinder.getView(R.id.tv2, TextView.class).setText(detail.optString(ApiHouse.OrderCreate.Coupon.Detail, ""));

			// Each side keeps the text before the first T of UseDateTime, or an empty string if
			// the split gives nothing.
			String[] time1 = detail.optSplitArray(ApiHouse.OrderCreate.Coupon.UseDateTime, "T");
			String[] time2 = detail.optSplitArray(ApiHouse.OrderCreate.Coupon.UseDateTime, "T");
			mBinder.getView(R.id.txt3, TextView.class).setText((time1.length > 0 ? time1[0] : "") + "至" + (time2.length > 0 ? time2[0] : ""));
			// Cleared on every bind so recycled rows show no stale date.
			mBinder.getView(R.id.tv_date, TextView.class).setText("");
			mBinder.getView(R.id.tv_money, TextView.class).setTextColor(mMoneyColors);

			// Each known state sets its own icon, label, label color and badge, and the fallback
			// clears the icon, label and badge, so a recycled row does not keep another coupon's
			// state.
			if (mIsUsed == 1) {
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hst);
				mBinder.getView(R.id.tv_state, TextView.class).setText("未使用");
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#EB3153"));
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.wsy);
			} else if (mIsUsed == 3) {
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hs);
				mBinder.getView(R.id.tv_state, TextView.class).setText("已过期");
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#B5B6B5"));
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.sb);
				mBinder.getView(R.id.tv_money, TextView.class).setTextColor(Color.parseColor("#4A4A4A"));
			} else if (mIsUsed == 2) {
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hst);
				mBinder.getView(R.id.tv_state, TextView.class).setText("已使用");
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#418139"));
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.cg);
			} else {
				mBinder.getView(R.id.iv, ImageView.class).setImageDrawable(null);
				mBinder.getView(R.id.tv_state, TextView.class).setText("");
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(0);
			}

			return convertView;
		}

		public CouponListAdapter() {
		}

		public int getCount() {
			return mData.size();
		}

		public JsonObject getItem(int position) {
			return mData.optJsonObject(position, new JsonObject());
		}

		public long getItemId(int position) {
			return position;
		}
	}

}
