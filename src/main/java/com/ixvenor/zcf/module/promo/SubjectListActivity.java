/*
 * Shows a list of promotional activities, fetched page by page from the server, and each row opens
 * its detail page in a browser screen. The activity builds the list in code and asks for the first
 * page once listeners are set up. The adapter supplies the paged POST request and binds each
 * returned JSON object to a recycled row.
 */
package com.ixvenor.zcf.module.promo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.ClientInfo;

// 促销活动汇
public class SubjectListActivity extends CustomTitleActivity {

	private AsyncListView mListView;
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		
		mListView = new AsyncListView(this);
		mListView.setAdapter(new PromotionsAdapter());
		// Padding and divider sizes are given in dp and scaled by the display density, so 5 dp at
		// density 2.0 gives 10 px on every side.
		mListView.setPadding((int)(5 * sd.density), (int)(5 * sd.density), (int)(5 * sd.density), (int)(5 * sd.density));
		mListView.setDivider(getResources().getDrawable(R.drawable.shape_line_bottom_2));
		mListView.setDividerHeight((int)(2 * sd.density));
		mListView.setVerticalScrollBarEnabled(false);
		
		mContentView.addView(mListView);
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		// Asks for the first page once the adapter is attached.
		mListView.loadMore(0);
	}
	
	// Adapter
	private static class PromotionsAdapter extends AsyncListJsonAdapter {
		
		/**
		 * The constant names are used as the JSON keys when reading each item, so they must match
		 * the server's field names exactly.
		 */
		private static enum Key  {
			ActivityImgPath, BeginDate, StopDate, Status, Descript, Url
		}
	
		/**
		 * One request object is shared by every page load, so getRequest resets it before setting
		 * its fields.
		 */
		private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetAwardDatas");
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			request.reset();
			// The status filter is fixed at all, while the page size and index come from the
			// list's paging.
			request.setFormField("Systemtype", ClientInfo.App.getType());
			request.setFormField("Status", "all");
			request.setFormField("PageSize", pageSize);
			request.setFormField("PageIndex ", position);
			return request;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 复用convertView
			if(convertView == null) {
				// 获取视图
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.promo_subject_list_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				// The binder is stored as the row's tag, so a recycled row reuses the child views
				// it already looked up instead of searching again.
				convertView.setTag(mBinder);
			}
			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			// Declared final because the click listener below captures this row's item.
			final JsonObject item = super.getItem(position);
			ImageLoader.displayImage(item.optString(Key.ActivityImgPath, ""), mBinder.getView(R.id.img, ImageView.class), R.mipmap.promo_def);
			TextSpanBuilder tsb= new TextSpanBuilder();
			tsb.append("活动时间:");
			// A missing date reads as an empty string, so the range can show as a lone dash.
			tsb.append(item.optString(Key.BeginDate, "") + "-" + item.optString(Key.StopDate, ""),0,0f, 0xFFE6022E, 0);
			mBinder.getView(R.id.time, TextView.class).setText(tsb);
		
			// A missing Status reads as -1 and matches no branch, so the label is cleared.
			int mStatus = item.optInt(Key.Status, -1);
			// Status values 0, 1 and 2 select the ended, ongoing and upcoming badge and label.
			if(mStatus == 0) {
				mBinder.getView(R.id.type, TextView.class).setBackgroundResource(R.drawable.promo_end);
				mBinder.getView(R.id.type, TextView.class).setText("已结束");
			} else if(mStatus == 1) {
				mBinder.getView(R.id.type, TextView.class).setBackgroundResource(R.drawable.promo_doing);
				mBinder.getView(R.id.type, TextView.class).setText("进行中");
			} else if(mStatus == 2) {
				mBinder.getView(R.id.type, TextView.class).setBackgroundResource(R.drawable.promo_waiting);
				mBinder.getView(R.id.type, TextView.class).setText("即将开始");
			} else {
				mBinder.getView(R.id.type, TextView.class).setBackgroundResource(0);
				mBinder.getView(R.id.type, TextView.class).setText("");
			}
			mBinder.getView(R.id.title, TextView.class).setText("活动详情:" + item.optString(Key.Descript, ""));
			// A new listener is set on each bind, so a recycled row opens the item it shows now
			// and not an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getContext(), BrowserActivity.class);
					// A missing Url is passed as an empty string under the url extra.
					mIntent.putExtra("url", item.optString(Key.Url, ""));
					getContext().startActivity(mIntent);
				}
			});
			return convertView;
		}
	}
}
