/*
 * Shows the system-notice list. An AsyncListView is added inside mContentView, and its adapter
 * pages through GET /Users/Notice/GetSysMessage using offset and limit. Loading starts with
 * loadMore(0) in IntialListener. Rows show Title and AddDate, and a tap opens BrowserActivity with
 * the item's Title and Url.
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

/**
 * 官方公告列表
 * 
 */
public class ActivityNoticeList extends CustomTitleActivity {
	
	private AsyncListView mListView;
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mListView = new AsyncListView(this);
		mListView.setAdapter(new NoticeListAdapter());
		mListView.setPadding((int) (5 * sd.density),
				(int) (5 * sd.density),
				(int) (5 * sd.density),
				(int) (5 * sd.density));
		mListView.setDivider(getResources().getDrawable(R.drawable.shape_line_bottom_2));
		mListView.setDividerHeight((int) (2 * sd.density));
		mListView.setVerticalScrollBarEnabled(false);
		// Adding the list to mContentView keeps the base layout around it, unlike the help list,
		// which replaces the content view.
		mContentView.addView(mListView);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mListView.loadMore(0);
	}
	
	private static class NoticeListAdapter extends AsyncListJsonAdapter {
		private enum Key { Title, Url, AddDate }
		private JsonRequest request;
		
		public NoticeListAdapter() {
			request = new JsonRequest(HttpRequest.Method.GET, "/Users/Notice/GetSysMessage");
		}
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			// The same request object serves every page, so it is reset before this page's
			// parameters are set.
			request.reset();
			// The message type sent is always "1".
			request.setUrlParameter("messageCOMType", "1");
			// Position and page size are sent as they are; for example, position 20 with pageSize
			// 10 sends offset=20 and limit=10. pageNum is not used.
			request.setUrlParameter("offset", position);
			request.setUrlParameter("limit", pageSize);
			return request;
		}
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.about_notice_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}
			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			final JsonObject item = super.getItem(position);
			// A missing key shows as empty text, because optString falls back to "".
			mBinder.getView(R.id.title, TextView.class).setText(item.optString(Key.Title, ""));
			mBinder.getView(R.id.time, TextView.class).setText(item.optString(Key.AddDate, ""));
			// A listener is set on every bind and captures the current item, so a recycled row
			// opens the notice it shows.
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
