/*
 * Shows the trade records of one plan, under a header with the supporter count and total traded
 * amount. AgentListAdapter pages the records with a GET request keyed by the PLAN_ID argument.
 * Each successful page first pushes the response's Data totals to updateUI, then lets the base
 * class add the rows. When an LTRId argument is present, the title bar gets an icon that opens
 * ActivityPlanLTR_Detail for it.
 */
package com.ixvenor.zcf.module.plan;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.net.JsonResponse;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.views.ComTitleView;

@TargetApi(12)
public class FragmentPlanDetail_Jiaoyi extends CustomTitleFragment {

	private AsyncListView mListView;
	private AgentListAdapter mAdapter = new AgentListAdapter(this);
	
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.plan_activity_trade_detail, null);
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		super.IntialComponent(v, savedInstanceState);
		
		mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
		
		// setPlanId also triggers the adapter's reload, and loadMore(0) then starts the first
		// page; a PLAN_ID of 0 makes getRequest return null, so nothing loads.
		mAdapter.setPlanId(getArguments().getInt("PLAN_ID", 0));
		mListView.setAdapter(mAdapter);
		mListView.loadMore(0);
	}

	@Override
	protected void IntialTitleView(ComTitleView mComTitleView) {
		super.IntialTitleView(mComTitleView);
		// Captured as final for the click listener; an empty or absent LTRId leaves the title
		// without the icon.
		final String mLTRId = getArguments().getString("LTRId", "");
		if (TextUtils.isEmpty(mLTRId)) {
			mComTitleView.init("交易详情", true);
		}else {
			mComTitleView.init("交易详情", true,R.mipmap.ic_lingtouren_2, new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent mIntent = new Intent(getActivity(), ActivityPlanLTR_Detail.class);
					mIntent.putExtra("LTRId", mLTRId);
					startActivity(mIntent);
				}
			});
		}
	}
	
	/**
	 * Called for each loaded page, so the header reflects the latest response; e.g. values 12 and
	 * 3500 show 12 people and ¥3500.
	 */
	public void updateUI(int PayUserCount, int SupportAmount) {
		mViewBinder.getView(R.id.tv_trade_count, TextView.class).setText(String.format("支持人数：　%d人", PayUserCount));
		mViewBinder.getView(R.id.tv_mfje, TextView.class).setText(String.format("交易金额：　¥%d ", SupportAmount));
	}
	
	private static class AgentListAdapter extends AsyncListJsonAdapter {
		
		private JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/CFOrders/GetTradeRecord");
		private int mPlanId = 0;
		/**
		 * Back-reference used only to push page totals into the header.
		 */
		private FragmentPlanDetail_Jiaoyi mFragment;
		
		public AgentListAdapter(FragmentPlanDetail_Jiaoyi fragment) {
			mFragment = fragment;
		}
		
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
        	if (mPlanId <= 0) {
        		return null;
        	}else {
        		// The shared request is reset and refilled with id, offset and limit for each
        		// page.
        		request.reset();
                request.setUrlParameter("id", mPlanId);
                request.setUrlParameter("offset", position);
                request.setUrlParameter("limit", pageSize);
                return request;
			}
        }
        
        public void setPlanId(int PlanId){
        	this.mPlanId = PlanId;
        	super.reload();
        }

		@Override
		protected void dispatchLoadSuccess(JsonObject responseData, int position, int pageNum, int pageSize) {
            // A missing Data object falls back to an empty one, so the header shows 0 and 0 rather
            // than failing.
            JsonObject mData = responseData.optJsonObject(JsonResponse.ResponseKey.Data, new JsonObject());
            mFragment.updateUI(mData.optInt("PayUserCount", 0),mData.optInt("SupportAmount", 0));
			super.dispatchLoadSuccess(responseData, position, pageNum, pageSize);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item_trade_detail, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}
        	ViewBinder mBinder = (ViewBinder) convertView.getTag();
        	JsonObject item = super.getItem(position);
        	// Row numbers are 1-based and padded to at least two digits: position 0 shows 01, and
        	// position 99 shows 100.
        	mBinder.getView(R.id.tv1, TextView.class).setText(String.format("%02d", position+1));
            mBinder.getView(R.id.tv2, TextView.class).setText(item.optString(Key.UserName, ""));
            mBinder.getView(R.id.tv3, TextView.class).setText(item.optString(Key.TradeTime, ""));
            // The amount is rounded to a whole number, e.g. 99.6 shows ¥100.
            mBinder.getView(R.id.tv4, TextView.class).setText(String.format("¥%.0f", item.optDouble(Key.Amount, 0.0)));
			return convertView;
		}
        
        private static enum Key{
        	Id, UserName, TradeTime, Amount, Count
        }
	}

}
