/*
 * Shows a paged list of plans for the id passed in the launching intent, and opens the plan detail
 * screen for a tapped row. The static adapter builds one reused POST request per page from that
 * id, the page index and the page size. It picks one of two row views from each item's IsNew
 * value.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.plan.ActivityPlanDetail;
import com.ixvenor.zcf.module.plan.ext.ViewPlanItem;
import com.ixvenor.zcf.module.plan.ext.ViewPlanItemNew;

/**
 * 优活家 - 计划列表
 *
 */
public class PlanListActivity extends CustomTitleActivity {
 
	/**
	 * Static so the static adapter can read it. The value set by the most recently created screen
	 * is used by every adapter instance.
	 */
	private static String id;
	private AsyncListView mListView;
	private PlanListAdapter mPlanListAdapter = new PlanListAdapter();
	
	@Override
	protected int getLayoutResId() {
		return R.layout.plan_list_activity;
	}
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		
		super.IntialComponent(savedInstanceState);
		// Must be set before loadMore(0) below, because getRequest reads this field when the first
		// page is fetched.
		this.id = getIntent().getStringExtra("id");
		mListView = (AsyncListView)findViewById(R.id.mListView);
		
		mListView.setAdapter(mPlanListAdapter);
		
		mListView.loadMore(0);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Items that are not JsonObject are ignored, so only data rows open the detail
				// screen.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof JsonObject) {
					Intent intent = new Intent(PlanListActivity.this, ActivityPlanDetail.class);
					// Id defaults to 0 and IsNew to an empty string. ActivityPlanDetail reads
					// these under the same PLAN_ID and IS_NEW keys.
					intent.putExtra("PLAN_ID", ((JsonObject)item).optInt("Id", 0));
					intent.putExtra("IS_NEW",((JsonObject)item).optString("IsNew", ""));
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}
	
	public static class PlanListAdapter extends AsyncListJsonAdapter{

		/**
		 * Created once and reused for every page, so each getRequest call returns the same object.
		 */
		protected JsonRequest request = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			JsonObject detail = getItem(position);
			String isNew = detail.optString("IsNew", "");
			// IsNew "0" selects ViewPlanItem and "1" selects ViewPlanItemNew; any other number
			// returns convertView unchanged.
			int isNews = Integer.parseInt(isNew);
			if (isNews == 0) {
				// The list mixes both row classes, so a recycled view is reused only when it is
				// already the needed class.
				if (!(convertView instanceof ViewPlanItem)) {
					convertView = new ViewPlanItem(getContext());
				}
				((ViewPlanItem) convertView).setPlanDetail(detail);
			} else if (isNews == 1) {
				if (!(convertView instanceof ViewPlanItemNew)) {
					convertView = new ViewPlanItemNew(getContext());
				}
				((ViewPlanItemNew) convertView).setPlanDetail(detail);
			} 
			return convertView;
		}
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			if (request == null){
				request = new JsonRequest(HttpRequest.Method.POST, "/CFPlansBuyHouse/GetDatasByYHJ");
			}
			
			// The shared request is reset before this page's YHJID, PageIndex and PageSize are
			// set.
			request.reset();
			request.setFormField("YHJID", id);
			request.setFormField("PageIndex", pageNum);
			request.setFormField("PageSize", pageSize);
			return request;
		}

	}
}
