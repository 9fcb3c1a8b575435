/*
 * Builds the discounted-house buying screen: a title bar, three sort buttons, a filter button that
 * opens HouseResFilterDialog, and a paged list fed by the nested HouseAdapter. Sort clicks and
 * confirmed filters call HouseAdapter.setSortOrder or setConditions, which store the new
 * parameters and call reset. getReader merges the filter map and sort pair into one
 * HouseSearchReader request, reusing the first response's timestamp until the next reset. Tapping
 * a row opens HouseInfoWebActivity_ with the summary and its DetailUrl.
 */
package com.ixvenor.zcf.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.base.FragmentBase;
import com.jalronor.reader.base.ReaderBase;
import cn.sharesdk.view.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.SearchHouseInputActivity;
import com.ixvenor.zcf.activity.web.HouseInfoWebActivity_;
import com.ixvenor.zcf.adapter.AsyncLoadAdapter;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.module.house.HouseResFilterDialog;
import cn.sharesdk.json.JsonObject;
import com.ixvenor.zcf.reader.HouseSearchReader;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;
import cn.sharesdk.view.IconTextView;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * 买房
 * 
 */
@EFragment
public class FragmentBuy extends FragmentBase {

	@Override
	public SharedPreferences getSharedPreferences() {
		return null;
	}

	private static float SP = 1.0f;
	
	private ComTitleView mComTitleView;
	/**
	 * Index order 0, 1, 2 matches the sortDefault, sortPrice and sortProportion views bound in
	 * IntialComponent, and getSortOrder checks them in this order.
	 */
	private IconTextView[] mSortGroup = new IconTextView[3];// 0.默认排序 1.价格
															// 2.面积段
	private ListView mListView;
	private IconTextView mFilterCriteria;// 筛选条件
	private HouseAdapter mHouseAdapter;
	private HouseResFilterDialog mHouseResFilterDialog;

	@Override
	protected int getViewId() {
		SP = getActivity().getResources().getDisplayMetrics().scaledDensity;
		return R.layout.fragment_buy;
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState)
			throws Exception {
		mHouseResFilterDialog = new HouseResFilterDialog(getActivity());

		// 标题栏
		mComTitleView = (ComTitleView) v.findViewById(R.id.mComTitleView);

		mListView = (ListView) v.findViewById(R.id.mListView);

		mSortGroup[0] = (IconTextView) v.findViewById(R.id.sortDefault);
		mSortGroup[1] = (IconTextView) v.findViewById(R.id.sortPrice);
		mSortGroup[2] = (IconTextView) v.findViewById(R.id.sortProportion);

		mFilterCriteria = (IconTextView) v.findViewById(R.id.filterCriteria);

		mHouseAdapter = new HouseAdapter(getActivity());

		mListView.setAdapter(mHouseAdapter);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState)
			throws Exception {
		
		/*
		 * 标题栏事件
		 */

		View.OnClickListener l1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both title buttons share this listener; it tells them apart by comparing the
				// clicked view's id with the two drawable ids passed to init.
				if (v.getId() == R.drawable.ic_search_white) {// 搜索

					startActivity(new Intent(getActivity(),
							SearchHouseInputActivity.class));

				} else if (v.getId() == R.drawable.ic_calendar_white) {// 购房流程

					Intent intent = new Intent(getActivity(),
							BrowserActivity.class);
					intent.putExtra("url",
							AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=25");
					intent.putExtra("title", "买房流程");
					getActivity().startActivity(intent);
				}
			}
		};
		mComTitleView.init("买特价房", false, R.drawable.ic_search_white,
				R.drawable.ic_calendar_white, l1, l1);

		/*
		 * 切换排序
		 */

		View.OnClickListener l2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the clicked button stays checked. Its selected flag flips on each tap, so
				// repeated taps alternate the direction: the first tap gives selected true, an up
				// arrow and "ASC", and the second gives "DESC".
				for (int i = 0; i < mSortGroup.length; i++) {
					if (mSortGroup[i] == v) {
						mSortGroup[i].setChecked(true);
						mSortGroup[i].setSelected(mSortGroup[i].isChecked() ? !mSortGroup[i]
								.isSelected() : false);
					} else {
						mSortGroup[i].setChecked(false);
						mSortGroup[i].setSelected(false);
					}

					// Buttons tagged "IsDeafult" keep their drawables; the others show an up arrow
					// when selected and a down arrow otherwise.
					if (!"IsDeafult".equals(mSortGroup[i].getTag())) {// 重置不改变升降序
						mSortGroup[i]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										0,
										mSortGroup[i].isSelected() ? R.drawable.ic_arrow_up
												: R.drawable.ic_arrow_down, 0);
					}
				}

				mHouseAdapter.setSortOrder(getSortOrder());

			}
		};
		
		mSortGroup[0].setOnClickListener(l2);
		mSortGroup[1].setOnClickListener(l2);
		mSortGroup[2].setOnClickListener(l2);

		// Runs the sort listener once at startup, so the first button begins checked and the
		// adapter receives an initial sort order.
		mSortGroup[0].performClick();
		
		
		/*
		 * 过滤条件对话框
		 */
		
		mHouseResFilterDialog
				.setOnConfirmListener(new HouseResFilterDialog.OnConfirmListener() {
					@Override
					public void onConfirm(JsonObject condition) {
						HashMap<String, String> mCondition = new HashMap<String, String>();
						// Every value is turned into text with String.valueOf, so the adapter only
						// ever holds string conditions.
						for (String key : condition.keySet()) {
							mCondition.put(key, String.valueOf(condition.get(key)));
						}
						
						// The filter button shows as checked only while at least one condition is
						// set; an empty confirm unchecks it.
						mFilterCriteria.setChecked(!mCondition.isEmpty());

						mHouseAdapter.setConditions(mCondition);

					}
				});

		/*
		 * 过滤
		 */

		mFilterCriteria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mHouseResFilterDialog.show(0);

			}
		});

		
		/*
		 * 查看特价房
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// An item that is not a HouseSummary opens nothing.
				if (item instanceof HouseSummary) {
					
					Intent intent = new Intent(getActivity(), HouseInfoWebActivity_.class);
					intent.putExtra("data", (HouseSummary)item);
					intent.putExtra("url", ((HouseSummary) item).DetailUrl);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns a two-element array {tag, direction} for the first checked button. The direction is
	 * null for the "IsDeafult" tag, otherwise "ASC" when selected and "DESC" when not. If no
	 * button is checked, it returns {"IsDeafult", null}.
	 */
	public String[] getSortOrder() {

		String[] retSort = new String[2];

		for (int i = 0; i < mSortGroup.length; i++) {
			if (!mSortGroup[i].isChecked()) {
				continue;
			}

			retSort[0] = (String) mSortGroup[i].getTag();

			if ("IsDeafult".equals(retSort[0])) {
				retSort[1] = null;
			} else {
				retSort[1] = mSortGroup[i].isSelected() ? "ASC" : "DESC";
			}

			return retSort;
		}

		retSort = new String[2];
		retSort[0] = "IsDeafult";

		return retSort;
	}

	/**
	 * @description:特价房adapter
	 * @ClassName: HouseAdapter
	 * @Package：com.ixvenor.zcf.fragment
	 */
	public static class HouseAdapter extends
			AsyncLoadAdapter<HouseSummary> {

		/**
		 * Filter key/value pairs from the dialog; setConditions replaces them as a whole.
		 */
		public HashMap<String, String> mQueryConditions = new HashMap<String, String>();
		/**
		 * Sort key and direction; the starting value {"", null} adds no sort to the request.
		 */
		public String[] mSortOrder = new String[]{"",null};
		/**
		 * Timestamp captured from the first response after a reset and sent with every later page
		 * request.
		 */
		private String mTimesTamp = null;
		/**
		 * Set by setConditions so that the next response, and only that one, shows the
		 * total-record toast.
		 */
		private boolean showToast = false;

		public HouseAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public void reset() {
			// The timestamp is cleared before the base reset, so the next request goes out without
			// one and picks up a new value.
			mTimesTamp = null;
			super.reset();
		}

		public void setConditions(HashMap<String, String> map) {
			showToast = true;

			mQueryConditions.clear();
			mQueryConditions.putAll(map);
			reset();
		}

		public void setSortOrder(String[] mSortOrder) {

			// A null or wrongly sized array leaves the old order in place, but reset still runs.
			if (mSortOrder != null && mSortOrder.length == 2) {
				this.mSortOrder[0] = mSortOrder[0];
				this.mSortOrder[1] = mSortOrder[1];
			}

			reset();
		}

		@Override
		protected ReaderBase getReader(int position, int pageNum,
				int pageSize) {
			HashMap<String, String> h = new HashMap<String, String>();
			h.putAll(mQueryConditions);

			// The sort pair is added only when both key and direction are non-empty, so
			// {"IsDeafult", null} adds nothing. A pair {tag, "DESC"} becomes one more entry, tag =
			// "DESC", next to the filters.
			if (!(TextUtils.isEmpty(mSortOrder[0]) || TextUtils
					.isEmpty(mSortOrder[1]))) {
				h.put(mSortOrder[0], mSortOrder[1]);
			}

			return new HouseSearchReader(mTimesTamp, pageNum, pageSize, h);
		}

		@Override
		protected List<HouseSummary> getReaderData(ReaderBase reader) {
			
			if (TextUtils.isEmpty(mTimesTamp)) {
				mTimesTamp = ((HouseSearchReader) reader).getTimesTamp();
			}
			
			if(showToast){
				showToast = false;
				UIHelper.showToast(
						mContext,
						String.format(
								"共%s套房源",
								((HouseSearchReader) reader).getTotalRecords()));
			}
			return ((HouseSearchReader) reader).getHouse();
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_house_summary, null);

				ViewHolder holder = new ViewHolder();

				holder.tv0 = (TextView) convertView.findViewById(R.id.tv0);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				// The strike-through flag is set once, when the row view is inflated; recycled
				// views keep it.
				holder.tv4.getPaint().setFlags(
						holder.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv5 = (SpanTextView) convertView
						.findViewById(R.id.tv5);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				holder.ivSaleType = (ImageView) convertView
						.findViewById(R.id.ivSaleType);

				convertView.setTag(holder);
				
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			HouseSummary detail = super.getItem(position);
			
			holder.tv0.setText(detail.Title);
			
			// Produces text such as "Location | 85㎡ | Decorate", where %.0f rounds the area to a
			// whole number; an empty decoration leaves the trailing separator.
			holder.tv1.setText((new SpannableStringBuilder(detail.Location+""))
					.append(" | ").append(String.format("%.0f㎡", detail.Proportion))
					.append(" | ").append(TextUtils.isEmpty(detail.Decorate) ? "" : detail.Decorate));

			holder.tv2.setText(String.format("%.0f元", detail.Total));
			holder.tv3.setText(detail.Address);
			holder.tv4.setText(String.format("%.0f元", detail.MarketPrice));

			String[] featureString = new String[0];
			if (!TextUtils.isEmpty(detail.Feature)) {
				// Full-width commas are replaced before splitting, so "A，B,C" becomes three tags;
				// an empty Feature gives no tags.
				featureString = detail.Feature.replace("，", ",").split(",");
			}
			
			holder.tv5.setSpanText(featureString);
			
			ImageLoader.getInstance().displayImage(detail.HousePhoto,
					holder.ivPicture, AppContext.defaultOptions(R.drawable.ad_default));
			
			// Visibility is set back to visible on every bind, because a recycled view may have
			// been hidden for an earlier row.
			holder.ivSaleType.setVisibility(View.VISIBLE);
			// Three SaleStatus codes each pick an icon; any other value hides the icon.
			if(detail.SaleStatus == 6){
				holder.ivSaleType.setImageResource(R.drawable.ic_zaishou);
			}else if(detail.SaleStatus == 12){
				holder.ivSaleType.setImageResource(R.drawable.ic_yishou);
			}else if(detail.SaleStatus == 32){
				holder.ivSaleType.setImageResource(R.drawable.ic_yiyuding);
			}else{
				holder.ivSaleType.setVisibility(View.GONE);
			}

			return convertView;
		}

		private static class ViewHolder {

			public TextView tv0;// 楼盘名称
			public TextView tv1;// 面积段、户型、装修
			public TextView tv2;// 总价
			public TextView tv3;// 详细地址
			public TextView tv4;// 市场价
			public SpanTextView tv5;// 标签
			public ImageView ivPicture;// 图片
			public ImageView ivSaleType;// 销售类型 在售/已售/已预定
		}
	}
}
