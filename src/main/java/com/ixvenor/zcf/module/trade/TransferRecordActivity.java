/*
 * Shows a paged list of the user's transfer records fetched by POST, and opens a detail screen
 * when a row is tapped. The activity builds an AsyncListView in code, attaches a RecordListAdapter
 * and starts loading; the adapter supplies the request for each page and binds each JSON record to
 * a row layout. One request object is kept by the adapter and reset before each page's fields are
 * set.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

public class TransferRecordActivity extends CustomTitleActivity {
	private AsyncListView mListView;
	private RecordListAdapter mRecordListAdapter = new RecordListAdapter();

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		title.init("转让记录", true);
		mListView = new AsyncListView(this);
		mListView.setDivider(new ColorDrawable(0xffebebeb));
		// Divider height is 5 dp turned into pixels, e.g. density 2.0 gives 10 px; the cast
		// truncates any fraction.
		mListView.setDividerHeight((int) (5 * sd.density));
		super.setContentView(mListView);
		mListView.setAdapter(mRecordListAdapter);
		// Starts loading from position 0 after the adapter is attached, so the adapter's
		// getRequest is what supplies the first request.
		mListView.loadMore(0);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

	public static class RecordListAdapter extends AsyncListJsonAdapter {
		private static enum Key {
			Title, EquitytOriginalValue, Percentage, CreateDateTime, TotalAmount, Id, PlanId, OrderNum
		}

		/**
		 * Created on the first page and reused for every later one, so a request returned earlier
		 * is the same object that the next call resets and refills.
		 */
		protected JsonRequest request = null;

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			if(request == null)
				request = new JsonRequest(HttpRequest.Method.POST, "/PersonalEquitytTransfer/GetEquitytRecordDatas");
			request.reset();
			request.setFormField("PageSize", pageSize);
			// The server's PageIndex is filled from the position argument, not from pageNum.
			request.setFormField("PageIndex", position);
			return request;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no view to recycle, and its ViewBinder is
			// cached in the tag so later binds reuse the same lookups.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.transfer_record_item, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}

			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			final JsonObject detail = super.getItem(position);
			mBinder.getView(R.id.jhmc, TextView.class).setText(detail.optString(Key.Title, ""));
			mBinder.getView(R.id.ddbh, TextView.class).setText(detail.optString(Key.OrderNum, ""));
			mBinder.getView(R.id.qyyz, TextView.class)
					.setText(detail.optString(Key.EquitytOriginalValue, ""));
			mBinder.getView(R.id.zrbl, TextView.class).setText(detail.optString(Key.Percentage, ""));
			// The 'T' between date and time is replaced, so a value shaped like
			// yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm:ss.
			mBinder.getView(R.id.zrsj, TextView.class)
					.setText(detail.optString(Key.CreateDateTime, "").replace('T', ' '));
			mBinder.getView(R.id.zrzje, TextView.class).setText(detail.optString(Key.TotalAmount, ""));

			// A new listener is set on each bind so it captures this position's record; a recycled
			// row therefore opens the record it now shows, with id -1 when Id is missing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getContext(), TransferDetailActivity.class);
					mIntent.putExtra("id", detail.optInt(Key.Id, -1));
					mIntent.putExtra("mOrderNum", detail.optString(Key.OrderNum, ""));
					getContext().startActivity(mIntent);
				}
			});

			return convertView;
		}
	}
}
