/*
 * Full-screen popup for finding a place in mCity. While the field is empty the list shows stored
 * history; while text is typed the list shows Baidu suggestions for it. Tapping a row or the
 * search button geocodes that text. A hit saves the returned address to history, broadcasts its
 * coordinates, dismisses the popup and finishes the host activity; a miss shows a toast and only
 * dismisses. destroy releases both search objects.
 */
package com.ixvenor.zcf.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionView extends PopupWindow implements View.OnClickListener {

	/**
	 * Separator between entries in the single preference string that holds search history. It
	 * contains no regex metacharacters, so String.split treats it literally.
	 */
	private static final String KEYWORD_SPLIT = "#####";

	// 搜索模块
	private SuggestionSearch mSuggestionSearch = null;
	private GeoCoder mGeoCoder = null;

	private EditText mKeywordView = null;
	private ListView mListViewResult = null;
	private View mSearchBtn = null;

	// 目标城市
	private String mCity = "武汉";

	private Activity mActivity;
	private View mRootView;

	public SearchSuggestionView(Activity activity) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A transparent background, together with focusable and outside-touchable, lets the popup
		// take key input and react to taps outside it without painting over the layout's own
		// background.
		super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.setOutsideTouchable(true);
		super.setFocusable(true);
		// Keeps the keyboard up while the popup shows and resizes the window so the result list
		// fits above it.
		super.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mActivity = activity;
		mRootView = LayoutInflater.from(activity).inflate(R.layout.view_search_suggestion, null);
		setContentView(mRootView);
		// Components must come first because the listeners attach to the views and search objects
		// created there.
		IntialComponent();
		IntialListener();
	}

	public void IntialComponent() {
		mSuggestionSearch = SuggestionSearch.newInstance();
		mGeoCoder = GeoCoder.newInstance();

		mKeywordView = (EditText) mRootView.findViewById(R.id.txt_keyword);
		mListViewResult = (ListView) mRootView.findViewById(R.id.listview_result);
		mSearchBtn = mRootView.findViewById(R.id.btn_search);

		// The list starts with stored history; typing later replaces it with live suggestions.
		mListViewResult.setAdapter(new SuggestionAdapter(mActivity));
		((SuggestionAdapter) mListViewResult.getAdapter()).setStringArrays(getHistoryKeywords());
	}

	public void IntialListener() {
		mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
		mKeywordView.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

		mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

			@Override
			public void onGetSuggestionResult(SuggestionResult res) {
				// A null result or a null suggestion list clears the list rather than leaving
				// stale rows.
				if (res != null && res.getAllSuggestions() != null) {
					((SuggestionAdapter) mListViewResult.getAdapter()).setSuggestionArrays(res.getAllSuggestions());
				} else {
					((SuggestionAdapter) mListViewResult.getAdapter()).setStringArrays(new String[0]);
				}
			}
		});

		mKeywordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field brings back history and hides the search button. Any other
				// text sends an asynchronous suggestion request for mCity, one per edit, which the
				// listener above answers.
				if ("".equals(s.toString())) {
					((SuggestionAdapter) mListViewResult.getAdapter()).setStringArrays(getHistoryKeywords());
					mSearchBtn.setVisibility(View.GONE);
				} else {
					mSearchBtn.setVisibility(View.VISIBLE);
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(mCity).keyword(s.toString()));
				}
			}
		});

		mListViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null for a position past the list end, and that case is skipped
				// here.
				String mKeyword = (String) ((Adapter) parent.getAdapter()).getItem(position);
				if (mKeyword != null) {
					searchKeyword(mKeyword);
				}
			}
		});

		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// A hit needs both a location and an address; a null result counts as a miss.
				LatLng mLatLng = result == null ? null : result.getLocation();
				String keyword = result == null ? null : result.getAddress();

				if (mLatLng != null && keyword != null) {
					// History stores the address the geocoder returned, which can differ from the
					// typed text.
					saveToHistoryKeyword(keyword);

					// Coordinates go out as double extras under latitude and longitude, with the
					// address under name. Then the popup closes and the host activity finishes.
					Intent intent = new Intent("com.ixvenor.zcf.mmz.getAgentLocation");
					intent.putExtra("latitude", mLatLng.latitude);
					intent.putExtra("longitude", mLatLng.longitude);
					intent.putExtra("name", result.getAddress());
					mActivity.sendBroadcast(intent);
					dismiss();
					mActivity.finish();
				} else {
					// On a miss the popup closes but the activity stays open.
					UIHelper.showToast(mActivity, "没有搜索到与关键字匹配的内容！");
					dismiss();
				}
			}
		});
	}

	public void setCity(String mCity) {
		// A null or empty value leaves the current city unchanged.
		if (!TextUtils.isEmpty(mCity))
			this.mCity = mCity;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// After the popup closes, the keyboard is hidden using the keyword field's window token.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(mKeywordView.getWindowToken(), 0);
	}

	public void showOnTop(View anchor) {
		// A y offset of minus the anchor height moves the popup from just below the anchor up to
		// the anchor's top edge. For example, a 120 px anchor gives -120, so the popup covers the
		// anchor instead of opening under it.
		super.showAsDropDown(anchor, 0, -anchor.getHeight());
	}

	public void destroy() {
		// Both search objects stay live until destroyed, so call this once the popup is done; no
		// further search or geocode should be requested afterwards.
		mSuggestionSearch.destroy();
		mGeoCoder.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
			// Tapping the back button or the keyword field closes the popup.
			case R.id.txt_keyword:
				dismiss();
				break;
			case R.id.btn_search: {
				// Geocodes whatever text is in the field, with no check for empty text here.
				searchKeyword(mKeywordView.getEditableText().toString());
			}
			break;
		}
	}

	private void saveToHistoryKeyword(String mKeyword) {
		// History is rebuilt with the new keyword first, followed by older non-empty entries that
		// differ from it, up to ten in all.
		String[] historyKeywords = AppPreference.I().getString("zcf.baidu.suggestion.history", "").split(KEYWORD_SPLIT);

		StringBuffer sb = new StringBuffer(mKeyword);
		// cnt already counts the new keyword, so the loop stops after nine older entries. For
		// example, stored a#####b with new keyword b yields b#####a.
		int cnt = 1;

		for (String value : historyKeywords) {
			if (value != null && !value.equals("") && !value.equals(mKeyword)) {
				sb.append(KEYWORD_SPLIT + value);
				if (++cnt >= 10)
					break;
			}
		}

		AppPreference.I().putString("zcf.baidu.suggestion.history", sb.toString());
	}

	private String[] getHistoryKeywords() {
		// Empty entries from an unset preference are dropped by the adapter's setStringArrays.
		return AppPreference.I().getString("zcf.baidu.suggestion.history", "").split(KEYWORD_SPLIT);
	}

	private void searchKeyword(String keyword) {
		// The result arrives asynchronously in the geocode listener set in IntialListener.
		mGeoCoder.geocode(new GeoCodeOption().city(mCity).address(keyword));
	}

	/**
	 * List adapter over plain strings, filled either from suggestion results or from history, with
	 * one TextView per row.
	 */
	public static class SuggestionAdapter extends BaseAdapter {
		private List<String> mValues = new ArrayList<String>();
		private Context mContext;

		public SuggestionAdapter(Context context) {
			mContext = context;
		}

		public void setSuggestionArrays(List<SuggestionResult.SuggestionInfo> result) {
			// Replaces all rows, skipping null entries and null or empty keys, then tells the list
			// to redraw.
			mValues.clear();

			for (SuggestionResult.SuggestionInfo si : result) {
				if (si != null && si.key != null && !si.key.equals("")) {
					mValues.add(si.key);
				}
			}
			notifyDataSetChanged();
		}

		public void setStringArrays(String[] result) {
			mValues.clear();

			for (String value : result) {
				if (value != null && !value.equals("")) {
					mValues.add(value);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mValues == null ? 0 : mValues.size();
		}

		@Override
		public String getItem(int position) {
			// Returns null instead of throwing when position is at or past the end.
			return (mValues == null || mValues.size() <= position) ? null : mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;

			// Reuses a recycled row only when it is a TextView; new rows get 40 px padding on
			// every side.
			if (convertView instanceof TextView) {
				tv = (TextView) convertView;
			} else {
				tv = new TextView(mContext);
				tv.setPadding(40, 40, 40, 40);
			}

			String keyword = getItem(position);
			// Text stays unchanged only when getItem returns null, that is, for a position past
			// the end.
			if (keyword != null) {
				tv.setText(keyword);
			}

			return tv;
		}
	}
}
