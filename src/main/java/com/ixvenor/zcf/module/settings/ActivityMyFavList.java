/*
 * Lists the user's saved houses page by page and offers an edit mode for selecting and deleting
 * favorites. The title button toggles the list between browsing with no choice mode and
 * multiple-choice editing through resetUI. resetUI also shows or hides the action panel and
 * reloads from page 0. In browse mode a tap opens the house's detail URL; in edit mode the
 * check-all box and row taps stay in sync, and delete posts the selected favorite ids and then
 * reloads. The adapter picks one of two row layouts by house type and reflects the list's check
 * state on each row.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.CheckableLayout;
import cn.sharesdk.view.SpanTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.house.ApiHouse;
import com.ixvenor.zcf.module.house.HouseBrowserActivity;
import com.ixvenor.zcf.utils.UIHelper;

// 我的收藏_两布局,房源列表
public class ActivityMyFavList extends CustomTitleActivity implements View.OnClickListener {

	@Override
	protected int getLayoutResId() {
		return R.layout.settings_activity_myfav_list;
	}
	
	/**
	 * Holds the check-all and delete actions, and is visible only while the list is in
	 * multiple-choice mode.
	 */
	private ViewGroup mActionPannel;
	private CheckBox mActionCheckAll;
	private AsyncListView mListView;
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mActionPannel = (ViewGroup) mViewBinder.getView(R.id.mActionPannel);
		mActionCheckAll = (CheckBox) mViewBinder.getView(R.id.mActionCheckAll);
		mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
		mListView.setAdapter(new MyFavListAdapter());
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.mActionDelete).setOnClickListener(this);
		mViewBinder.getView(R.id.mActionCheckAll).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 编辑
				if(mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
					// By the time this runs the list has already toggled the tapped row, so the
					// loop removes checks from rows that can't be checked and counts the ones that
					// can.
					int shouldChecked = 0;
					for (int i = 0; i < mListView.getCount(); i++) {
						if(!mListView.isItemCheckable(i)) {
							mListView.setItemChecked(i, false);
						} else {
							shouldChecked++;
						}
					}
					// Check-all turns on only when every checkable row is checked: with 3
					// checkable rows and 3 checked ids it is on, with 2 it is off, and with no
					// checkable rows it stays off.
					mActionCheckAll.setChecked(shouldChecked > 0 && shouldChecked == mListView.getCheckedItemIds().length);
				} else {
					// 浏览
					JsonObject detail = (JsonObject) parent.getItemAtPosition(position);
					HouseBrowserActivity.startSelf(ActivityMyFavList.this, detail.optString(MyFavListAdapter.Key.DetailUrl, ""));
				}
			}
		});
	}



	/**
	 * Clears the selections and the check-all box before switching mode, so no old checks carry
	 * over, then reloads from page 0 so rows redraw with or without checkmarks.
	 */
	private void resetUI(boolean isCheckable) {
		mListView.clearChoices();
		mActionCheckAll.setChecked(false);
		mActionPannel.setVisibility(isCheckable ? View.VISIBLE : View.GONE);
		mListView.setChoiceMode(isCheckable ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		mListView.loadMore(0); // 加载数据
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The current choice mode is kept across a pause, so returning to the screen stays in the
		// same mode and the title button label matches it.
		boolean isCheckable = mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE;
		resetUI(isCheckable);
		title.init("我的收藏", true, (isCheckable ? "取消" : "编辑"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the mode at click time rather than keeping the onResume value, since each
				// click flips it.
				boolean isCheckable  = mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE;
				((TextView) v).setText((!isCheckable ? "取消" : "编辑"));
				resetUI(!isCheckable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mActionCheckAll) {
			// The box has already toggled when the click arrives, so its new state is applied to
			// every checkable row.
			boolean checked = ((CheckBox) v).isChecked();
			for (int i = 0; i < mListView.getCount(); i++) {
				if(mListView.isItemCheckable(i)) {
					mListView.setItemChecked(i, checked);
				}
			}
		} else if(v.getId() == R.id.mActionDelete) {
			// Passes on the checked item ids; deleteOrders uses each one as a list position.
			deleteOrders(mListView.getCheckedItemIds());
		}
	}
	
	// 删除收藏
	private void deleteOrders(long[] mListPos) {
		// Each id gets a leading comma and the first comma is removed later, so ids 7 and 9 build
		// ,7,9 and are sent as 7,9.
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < mListPos.length; i++) {
			// Rows with no item or no Id are skipped, so the string can stay empty even when rows
			// are checked.
			JsonObject item = (JsonObject) mListView.getItemAtPosition((int) mListPos[i]);
			if(item != null) {
				String id = item.optString(MyFavListAdapter.Key.Id, null);
				if (id != null) {
					sb.append("," + id);
				}
			}
		}
			if (sb.length() < 1) {
				UIHelper.showToast(this, "请选择要删除的房源");
			} else {
				sb.deleteCharAt(0);
				JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Favorite/DeleteByHouseId");
				request.setFormField("Id", sb.toString()); // 主键
				// The progress dialog is dismissed in onCompleted, not in the success or failure
				// handlers.
				UIHelper.showDialog(this, "正在删除，请稍后");
				HttpClient.request(request, new JsonResponse() {
					
					@Override
					public void onCompleted(int responseCode, String responseText) {
						super.onCompleted(responseCode, responseText);
						UIHelper.dismissDialog();
					}
					
					@Override
					public void onFailure(int httpCode, String errorText) {
						super.onFailure(httpCode, errorText);
						UIHelper.showToast(ActivityMyFavList.this, errorText);
					}
					
					@Override
					public void onSuccess(JsonObject responseData) {
						super.onSuccess(responseData);
						UIHelper.showToast(ActivityMyFavList.this, "删除成功！");
						// Reloading with resetUI(true) keeps edit mode but clears the selection,
						// because the positions of deleted rows no longer apply.
						ActivityMyFavList.this.resetUI(true);
					}
				});
			}
	}

	
	// 我的收藏数据适配器
	private static class MyFavListAdapter extends AsyncListJsonAdapter {
		
		private static enum Key {
			Id/*收藏id*/, HouseType, Title, Name, Photo, Status, Layout, Proportion, Decorate, Address, Preferential, Total, Feature, ProportionValue, DetailUrl
		}
		
		protected final SystemDisplay sd = SystemDisplay.getInstance(null);
		/**
		 * Shared by every page load and reset on each call; paging here sends the page number, not
		 * the item position.
		 */
		private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Favorite/GetDatas");
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			request.reset();
			request.setFormField("PageIndex", pageNum); // 页码
			request.setFormField("PageSize", pageSize); // 页大小
			return request;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonObject detail = getItem(position); // 每一项详情
			// A missing item is replaced by an empty object, so the bind methods never get null
			// and every field falls back to its default.
			detail = (detail == null ? new JsonObject() : detail);
			View view;
			// House type 1 selects layout 1; any other value, including a missing one read as 0,
			// selects layout 0.
			int mHouseType = detail.optInt(Key.HouseType, 0);
			if(mHouseType == 1) {
				view = bindView1(detail, convertView, parent);
			} else {
				view = bindView0(detail, convertView, parent);
			}
			view.setId(position); // 设置id
			// The checkmark drawable shows only in multiple-choice mode, and the row's checked
			// state is copied from the list so a recycled row doesn't keep an old check.
			final boolean isMultiple = listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
			if(view instanceof CheckableLayout) {
				((CheckableLayout)view).setChecked(listView.isItemChecked(position));
				((CheckableLayout)view).setCompoundDrawables((isMultiple ? R.drawable.widget_checkmark_ic_default : 0), 0, 0, 0);
			}
			return view;
		}
		
		// 布局0
		private View bindView0(JsonObject detail, View convertView, ViewGroup parent) {
			// The tag records which layout a row came from, 20 for layout 0 and 21 for layout 1,
			// so a recycled row of the other layout is inflated again. The != compares references
			// and still matches, because Integer.valueOf returns cached instances from -128 to
			// 127; a marker outside that range would re-inflate every time.
			if(convertView == null || convertView.getTag(R.id.tag_item_1) != Integer.valueOf(20)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_item_single_0, null);
				convertView.setTag(R.id.tag_item_1, Integer.valueOf(20));
				convertView.setTag(new ViewBinder(convertView));
			}
			if (detail != null) {
				// Binds the picture, status badge and title, then joins fields with separators, so
				// layout, area and decoration values A, B and C read as A | B | C.
				final ViewBinder mViewBinder = (ViewBinder) convertView.getTag();
				
				mViewBinder.displayImage(R.id.ivPicture, detail.optString(Key.Photo, ""), R.drawable.ad_default);
				setHouseStatus(mViewBinder.getView(R.id.ivFlag, ImageView.class), detail.optInt(Key.Status, 0));
				
				// 设置标题
				mViewBinder.getView(R.id.tv0, TextView.class).setText(detail.optString(Key.Title, ""));
			
				// 第一行_户型，面积，装修
				mViewBinder.getView(R.id.tv1, TextView.class).setText(new SpannableStringBuilder(detail.optString(Key.Layout, ""))
						.append(" | ")
						.append(detail.optString(Key.Proportion, ""))
						.append(" | ")
						.append(detail.optString(Key.Decorate, "")));
				
				// 第二行_地址
				mViewBinder.getView(R.id.tv2, TextView.class).setText(detail.optString(ApiHouse.House.Address, ","));
				
				// 第三行_特性标签
				String mDes = detail.optString(ApiHouse.House.Preferential, "");
				// Preference text, when present, replaces the feature tags and is shown without
				// borders; otherwise the comma-separated Feature value is split into bordered
				// tags.
				if(!TextUtils.isEmpty(mDes)) {
					mViewBinder.getView(R.id.tv3, SpanTextView.class).setBorderVisible(false);
					mViewBinder.getView(R.id.tv3, SpanTextView.class).setSpanText(mDes);
				} else {
					mViewBinder.getView(R.id.tv3, SpanTextView.class).setBorderVisible(true);
					mViewBinder.getView(R.id.tv3, SpanTextView.class).setSpanText(detail.optSplitArray(ApiHouse.House.Feature, ","));
				}
				
				// 第四行_总价
				mViewBinder.getView(R.id.tv4, TextView.class).setText(detail.optString(Key.Total, "-"));
				
				// Made visible here because layout 1 hides its own tv5; layout 0 shows
				// ProportionValue below the total, or - when it is missing.
				mViewBinder.getView(R.id.tv5, TextView.class).setVisibility(View.VISIBLE);
				mViewBinder.getView(R.id.tv5, TextView.class).setText(detail.optString(Key.ProportionValue, "-")); // 价格
			}
			return convertView;
		}
		
		// 布局1
		private View bindView1(JsonObject detail, View convertView, ViewGroup parent) {
			if(convertView == null || convertView.getTag(R.id.tag_item_1) != Integer.valueOf(21)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_item_single_1, null);
				convertView.setTag(R.id.tag_item_1, Integer.valueOf(21));
				convertView.setTag(new ViewBinder(convertView));
			}
			if (detail != null) {
				final ViewBinder mViewBinder = (ViewBinder) convertView.getTag();
				mViewBinder.displayImage(R.id.ivPicture, detail.optString(Key.Photo, ""), R.drawable.ad_default);
				setHouseStatus(mViewBinder.getView(R.id.ivFlag, ImageView.class), detail.optInt(Key.Status, 0));
				// 设置标题
				mViewBinder.getView(R.id.tv0, TextView.class).setText(detail.optString(Key.Name, ""));
			
				// 第一行_面积，装修
				mViewBinder.getView(R.id.tv1, TextView.class).setText(new SpannableStringBuilder(detail.optString(Key.Proportion, ""))
						.append(" | ")
						.append(detail.optString(Key.Decorate, "")));
				// 第二行_特性标签
				mViewBinder.getView(R.id.tv2, SpanTextView.class).setBorderVisible(true);
				// Layout 1 always shows bordered feature tags and puts the preference text on the
				// next line, falling back to the address when the preference is empty.
				mViewBinder.getView(R.id.tv2, SpanTextView.class).setSpanText(detail.optSplitArray(Key.Feature, ","));
				// 第三行_优惠，无则显示地址
				String mDes = detail.optString(Key.Preferential, "");
				mViewBinder.getView(R.id.tv3, TextView.class).setText(TextUtils.isEmpty(mDes) ? detail.optString(Key.Address, "") : mDes);
				mViewBinder.getView(R.id.tv3).setSelected(true);
				// 第四行_总价
				mViewBinder.getView(R.id.tv4, TextView.class).setText(detail.optString(Key.Total, "-"));
				// 总价下方
				mViewBinder.getView(R.id.tv5, TextView.class).setVisibility(View.GONE);
			}
			return convertView;
		}
		// 设置标志图标
		private void setHouseStatus(ImageView vHouseStatus, int iHouseStatus) {
			// Visibility is restored first because a recycled badge may have been hidden by an
			// earlier row.
			vHouseStatus.setVisibility(View.VISIBLE);
			// Only status 6, 12 and 32 have icons, and any other value hides the badge.
			if(iHouseStatus == 6){
				vHouseStatus.setImageResource(R.mipmap.ic_zaishou);
			} else if(iHouseStatus == 12){
				vHouseStatus.setImageResource(R.mipmap.ic_yishou);
			} else if(iHouseStatus == 32){
				vHouseStatus.setImageResource(R.mipmap.ic_yiyuding);
			} else {
				vHouseStatus.setVisibility(View.GONE); // 默认隐藏
			}
		}
	}
}
