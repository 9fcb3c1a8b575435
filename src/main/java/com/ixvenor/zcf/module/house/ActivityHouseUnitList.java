/*
 * Lists the units of one project in a single-choice list whose rows are fetched from the server
 * page by page. The activity creates the list and its adapter and starts the first load. The
 * adapter builds each page's POST request and binds every JSON row to the item layout. Sold units
 * are shown greyed out with the status image.
 */
package com.ixvenor.zcf.module.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.CheckableLayout;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

public class ActivityHouseUnitList extends CustomTitleActivity {
	
	private AsyncListView mListView = null;
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		title.init("特价房源", true);
		mListView = new AsyncListView(this);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// The HouseID extra, 0 when absent, is sent to the server as ProjectId.
		mListView.setAdapter(new HouseResListAdapter(getIntent().getIntExtra("HouseID", 0)));
		super.setContentView(mListView);
		mListView.loadMore(0);
	}
	
	
	private static class HouseResListAdapter extends AsyncListJsonAdapter {
		
		private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/HouseResult/GetProjectNewHouseDatas");
		private int mProjectId = 0;
		public HouseResListAdapter(int mProjectId) {
			super();
			this.mProjectId = mProjectId;
		}
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			// One request object is reused for every page, so it is reset before the project ID,
			// page index and page size are set again.
			request.reset();
			request.setFormField("ProjectId", mProjectId);
			request.setFormField("PageIndex", pageNum);
			request.setFormField("PageSize", pageSize);
			return request;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_buy_order_create_item_1, null);
				// The binder is created once per inflated view and kept in its tag, so recycled
				// rows reuse it instead of looking up views again.
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}
			
			// When the item is null the view is returned unchanged, so a recycled view may still
			// show the previous row's text.
			JsonObject item = this.getItem(position);
			if (item != null) {
				ViewBinder mBinder = (ViewBinder) convertView.getTag();
				mBinder.getView(R.id.tv0_0, TextView.class).setText(item.optString(ApiHouse.House.HouseNo, ""));
				mBinder.getView(R.id.tv0_1, TextView.class).setText(item.optString(ApiHouse.House.ProportionValue, ""));
				// Layout and decoration share one text view, separated by a full-width space; a
				// missing field becomes an empty string.
				mBinder.getView(R.id.tv1_0, TextView.class).setText(item.optString(ApiHouse.House.Layout, "") + "　" + item.optString(ApiHouse.House.Decorate, ""));
				mBinder.getView(R.id.tv1_1, TextView.class).setText(item.optString(ApiHouse.House.Total, ""));
				// status 12 marks a sold unit
				boolean isSold = item.optInt(ApiHouse.House.Status, 0) == (8+4);
				// Both branches set the clickable flag, drawables, image and every colour, because
				// a recycled view keeps whatever the previous row set; the casts require the item
				// layout's root to be a CheckableLayout.
				if (isSold) {
					// A clickable row view handles touches itself, so the list's item clicks and
					// single-choice checking do not fire for sold units.
					convertView.setClickable(true);
					((CheckableLayout) convertView).setCompoundDrawablesVisible(8, 8, 8, 8);
					mBinder.getView(R.id.imgStatus).setVisibility(View.VISIBLE);
					mBinder.getView(R.id.tv0_0, TextView.class).setTextColor(0xFF919191);
					mBinder.getView(R.id.tv0_1, TextView.class).setTextColor(0xFF919191);
					mBinder.getView(R.id.tv1_0, TextView.class).setTextColor(0xFF919191);
					mBinder.getView(R.id.tv1_1, TextView.class).setTextColor(0xFF919191);
				} else {
					convertView.setClickable(false);
					((CheckableLayout) convertView).setCompoundDrawablesVisible(0, 0, 0, 0);
					mBinder.getView(R.id.imgStatus).setVisibility(View.GONE);
					mBinder.getView(R.id.tv0_0, TextView.class).setTextColor(0xFF2C2C2C);
					mBinder.getView(R.id.tv0_1, TextView.class).setTextColor(0xFF2C2C2C);
					mBinder.getView(R.id.tv1_0, TextView.class).setTextColor(0xFF2C2C2C);
					mBinder.getView(R.id.tv1_1, TextView.class).setTextColor(0xFF2C2C2C);
				}
			}
			
			return convertView;
		}
	}
	
}
