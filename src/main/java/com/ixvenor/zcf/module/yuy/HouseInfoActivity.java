/*
 * Lets the user pick one house from a paged server list for the project whose id comes in the
 * intent, and returns that house's id and number to the caller. The adapter builds the POST
 * request for each page and binds rows; the title's confirm button reads the checked row and
 * finishes with result code 200. If the checked item is not a JsonObject, for example when no row
 * is checked, the tap does nothing and the screen stays open.
 */
package com.ixvenor.zcf.module.yuy;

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

public class HouseInfoActivity extends CustomTitleActivity {
	private AsyncListView mListView;

	@Override
	protected int getLayoutResId() {
		return R.layout.yuy_activity_house_info;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mListView = (AsyncListView) findViewById(R.id.mListView);
		// ProjectId falls back to 0 when the caller did not pass it.
		mListView.setAdapter(new HouseInfoAdapter(getIntent().getIntExtra("ProjectId", 0)));
		mListView.loadMore(0);
		title.init("房源信息", true, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object object = mListView.getItemAtPosition(mListView.getCheckedItemPosition());
				if(object instanceof JsonObject) {
					JsonObject detail = (JsonObject) object;
					Intent intent = new Intent();
					intent.putExtra("NewHouseId", detail.optString(HouseInfoAdapter.Key.HouseId, ""));
					intent.putExtra("NewHouseNo", detail.optString(HouseInfoAdapter.Key.HouseNo, ""));
					// The caller must compare against result code 200, not RESULT_OK.
					HouseInfoActivity.this.setResult(200, intent);
					HouseInfoActivity.this.finish();
				}
			}
		});
	}

	public static class HouseInfoAdapter extends AsyncListJsonAdapter {
		/**
		 * These constant names select the fields read from each record, both here and by the outer
		 * activity's confirm handler.
		 */
		private enum Key {
			ProportionValue, HouseNo, Layout, Decorate, Total, HouseId
		}

		private int mProjectId;
		protected JsonRequest request = null;

		public HouseInfoAdapter(int ProjectId) {
			this.mProjectId = ProjectId;
		}

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			if(request == null)
				request = new JsonRequest(HttpRequest.Method.POST, "/HouseResult/GetProjectNewHouseDatas");
			// The request is reused across pages, so it is reset before the same three fields are
			// filled again.
			request.reset();
			request.setFormField("ProjectId", mProjectId);
			// The server receives the position under PageSize and the page size under limit.
			request.setFormField("PageSize", position);
			request.setFormField("limit", pageSize);
			return request;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no view is recycled; its ViewBinder is cached in the tag
			// so later binds reuse the lookups.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_info_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}

			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			final JsonObject detail = super.getItem(position);
			mBinder.getView(R.id.house_id, TextView.class).setText(detail.optString(Key.HouseNo, ""));
			mBinder.getView(R.id.square, TextView.class).setText(
					detail.optString(Key.ProportionValue, ""));
			mBinder.getView(R.id.layout, TextView.class).setText(detail.optString(Key.Layout, ""));
			mBinder.getView(R.id.decorate, TextView.class).setText(detail.optString(Key.Decorate, ""));
			// No click listener is set here, so the row selection that confirm reads is left to
			// the list view.
			mBinder.getView(R.id.total, TextView.class).setText(detail.optString(Key.Total, ""));

			return convertView;
		}
	}
}
