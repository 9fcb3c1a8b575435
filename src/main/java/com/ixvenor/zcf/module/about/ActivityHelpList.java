/*
 * Shows a help-topic list built in code. An AsyncListView with density-scaled padding and divider
 * becomes the whole content view, and its adapter fetches topics with a GET to /Questions. Loading
 * starts with loadMore(0) in IntialListener. Each row shows the item's Title, and a tap opens
 * BrowserActivity with that item's Title and Url.
 */
package com.ixvenor.zcf.module.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.common.BrowserActivity;

import java.util.List;

/**
 * 使用帮助
 *
 */
public class ActivityHelpList extends CustomTitleActivity {
	private AsyncListView mListView;
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mListView = new AsyncListView(this);
		mListView.setAdapter(new HelpListAdapter());
		// Multiplying by density turns 5 dp into pixels, truncated by the cast; for example,
		// density 1.5 gives 7 px.
		mListView.setPadding((int) (5 * sd.density),
				(int) (5 * sd.density),
				(int) (5 * sd.density),
				(int) (5 * sd.density));
		mListView.setDivider(getResources().getDrawable(R.drawable.shape_line_bottom_2));
		mListView.setDividerHeight((int) (2 * sd.density));
		mListView.setVerticalScrollBarEnabled(false);
		// super.setContentView makes the list the activity's entire content.
		super.setContentView(mListView);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mListView.loadMore(0);
	}

	private static class HelpListAdapter extends AsyncListJsonAdapter {
		private enum Key { Title, Url }
		
		private JsonRequest request;
		
		public HelpListAdapter() {
			// The request is built once and reused. getRequest ignores position, pageNum and
			// pageSize and returns it unchanged, so every load asks for the same list.
			request = new JsonRequest(HttpRequest.Method.GET, "/Questions");
		}
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {			
			return request;
		}

		@Override
		protected void dispatchLoadSuccess(int position, List<JsonObject> result, int mLoadedType) {
			// Passes 0 for both position and load type, whatever values the caller gave.
			super.dispatchLoadSuccess(0, result, 0);
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once and its ViewBinder is stored in the tag, so recycled
			// views skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.about_help_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}
			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			final JsonObject item = super.getItem(position);
			mBinder.getView(R.id.tv_title, TextView.class).setText(item.optString(Key.Title, ""));
			// A new listener is set on every bind and captures this position's item, so a recycled
			// row opens the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getContext(), BrowserActivity.class);
					mIntent.putExtra("title", item.optString(Key.Title, ""));
					mIntent.putExtra("url", item.optString(Key.Url, ""));
					getContext().startActivity(mIntent);
				}
			});
			return convertView;
		}
		
	}
}
