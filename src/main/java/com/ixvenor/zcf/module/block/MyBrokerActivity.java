/*
 * Lists the user's broker-fee cards on the same endpoint as MyBlockActivity, but sends payFlag 7,
 * and filters them by one of four status tabs. The tabs come from the status panel; after wiring,
 * the first tab is clicked, which checks it and reloads the adapter with its tag as isUsed. The
 * adapter requests each page with that filter, binds rows through a view-holder ViewBinder, and
 * opens MyBrokerDetailActivity with the tapped row.
 */
package com.ixvenor.zcf.module.block;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

/**
 * 我的中介费
 */
public class MyBrokerActivity extends CustomTitleActivity implements View.OnClickListener
{	
	/**
	 * Takes the first four children of mStatusPannel, which must all be IconTextView; fewer
	 * children leave nulls that fail when the listeners are set.
	 */
	private IconTextView[] mStatusGroup = new IconTextView[4]; 
	
	/**
	 * Lives as long as the activity, so each tab click only changes its filter and reloads it.
	 */
	private YuyueListAdapter mYuyueListAdapter = new YuyueListAdapter();
	
	@Override
	protected int getLayoutResId() 
	{
		return R.layout.my_broker_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) 
	{
		super.IntialComponent(savedInstanceState);						
		
		ViewGroup mStatusPannel = (ViewGroup)mViewBinder.getView(R.id.mStatusPannel);		
		mStatusGroup[0] = (IconTextView)mStatusPannel.getChildAt(0);
		mStatusGroup[1] = (IconTextView)mStatusPannel.getChildAt(1);
		mStatusGroup[2] = (IconTextView)mStatusPannel.getChildAt(2);
		mStatusGroup[3] = (IconTextView)mStatusPannel.getChildAt(3);
		
		mViewBinder.getView(R.id.mListView, AsyncListView.class).setAdapter(mYuyueListAdapter);		
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) 
	{
		super.IntialListener(savedInstanceState);
		
		for(int i = 0; i < mStatusGroup.length; i++)
		{
			mStatusGroup[i].setOnClickListener(this);
		}
		
		// Needs IntialComponent to have run first. The simulated click goes through onClick and is
		// the only thing that triggers the initial load.
		mStatusGroup[0].performClick();		
	}
			
	@Override
	public void onResume() 
	{
		super.onResume();
	}	
	
	@Override
	public void onClick(View v) 
	{
		if(v instanceof IconTextView)
		{
			for(int i = 0; i < mStatusGroup.length; i++)
			{
				// The identity test checks the tapped tab and unchecks the other three in the same
				// pass.
				mStatusGroup[i].setChecked(mStatusGroup[i] == v);
				if(mStatusGroup[i].isChecked())
				{					
					// Runs once per click, for the tapped tab. An unparsable tag passes -1, which
					// reload ignores, keeping the previous filter.
					mYuyueListAdapter.reload(StrUtil.parseInt(v.getTag(), -1));
				}
			}
		}
	}

	public static class YuyueListAdapter extends AsyncListJsonAdapter
	{
		private String idOrderId;
		
		protected JsonRequest request = null;
		
		/**
		 * The isUsed value for every page request; it stays 0 until a tab provides a non-negative
		 * tag.
		 */
		private int mType = 0;
		
		/**
		 * The default text colors of tv_money, taken from a freshly inflated row and shared by all
		 * rows of this adapter.
		 */
		private ColorStateList mMoneyColors = null;
		
		public void reload(int type)
		{
			// A negative type keeps the old filter but still reloads the list.
			if(type >= 0) {
				this.mType = type;
			}
			
			super.reload();
		}
		
		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize)
		{
			if(request == null)
			{
				// Built once and reused for every page, with reset called before the parameters
				// are added again. Paging arguments are not added, so each page sends the same
				// three parameters.
				request = new JsonRequest(HttpRequest.Method.POST, "/OrderTempController/GetCardStockDatas");
			}
			request.reset();
			request.addUrlParameter("userName", JsonRequest.getUser());
			request.addUrlParameter("isUsed", mType);
			// payFlag 7 selects broker-fee cards; MyBlockActivity's adapter sends 6.
			request.addUrlParameter("payFlag", ""+7);
			return request;
		}

		@Override
		protected void dispatchLoadSuccess(JsonObject responseData, int position, int pageNum, int pageSize) 
		{			
			super.dispatchLoadSuccess(responseData, position, pageNum, pageSize);			
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewBinder mBinder = null;
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_broker_item, null);
			
				mBinder = new ViewBinder(convertView);
				
				// Saved from a new row before any status styling touches it, so it holds the
				// layout's own colors.
				mMoneyColors = mBinder.getView(R.id.tv_money, TextView.class).getTextColors();
				
				convertView.setTag(mBinder);
			}
			else
			{
				mBinder = (ViewBinder)convertView.getTag();
			}		
			
			
			//优惠券状态
			final JsonObject detail = getItem(position);
			// A missing status becomes -1 and matches no branch below.
			final int mIsUsed = detail.optInt(Subscribe.IsUsed, -1);
			
			
			//优惠券面值
			String[] s = detail.optString(Subscribe.Price, "").split("\\.");
			// Keeps only the integer part without rounding: "12.6" shows as ￥12, and a missing
			// price as ￥.
			mBinder.getView(R.id.tv_money, TextView.class).setText("￥"+s[0]);
			// Restores the layout color on every bind. The expired branch turns the amount gray,
			// and without this a recycled row would keep that gray for an unused or used card.
			mBinder.getView(R.id.tv_money, TextView.class).setTextColor(mMoneyColors);
			
			//优惠券标题
			mBinder.getView(R.id.tv1, TextView.class).setText(detail.optString(Subscribe.Name, ""));
			
			//优惠券描述
			mBinder.getView(R.id.tv2, TextView.class).setText(detail.optString(Subscribe.Detail, ""));
			
			//优惠券有效期
			String[] t = detail.optString(Subscribe.StartDateTime, "").split("T");
			
			String[] t1 = detail.optString(Subscribe.EndDateTime, "").split("T");
			
			// Shows each end up to its first T, so <date>T<time> gives <date>.
			mBinder.getView(R.id.tv_time, TextView.class).setText(t[0]+"至"+t1[0]);
			
			idOrderId = detail.optString(Subscribe.OrderId, "");
			
			// Statuses 1, 3 and 2 are unused, expired and used. Only these branches set tv_number
			// and tv_date, so any other status leaves them as the inflated or recycled row had
			// them.
			if(mIsUsed == 1)
			{							
				//使用状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("未使用");
				
				//未使用字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#EB3153"));
				
				//未使用背景图
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.wsy);
									
				
				
				//卡号
				mBinder.getView(R.id.tv_number, TextView.class).setText(detail.optString(Subscribe.SerialNumber, ""));
				
				//优惠券生成日期
				String[] st = detail.optString(Subscribe.CreateAt, "").replace('T',' ').split("\\.");
				
				// A value shaped <date>T<time>.<fraction> shows as <date> <time>; an empty value
				// splits into one empty element, so st[0] exists.
				mBinder.getView(R.id.tv_date, TextView.class).setText(st[0]);
				
				
			}
			else if(mIsUsed == 3)
			{
				//过期状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("已过期");
				
				//过期字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#B5B6B5"));
				
				//面值颜色
				mBinder.getView(R.id.tv_money, TextView.class).setTextColor(Color.parseColor("#4A4A4A"));
				
				//已过期背景图
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.sb);
				
				
				//卡号
				mBinder.getView(R.id.tv_number, TextView.class).setText(detail.optString(Subscribe.SerialNumber, ""));
				
				//优惠券生成日期
				String[] st = detail.optString(Subscribe.CreateAt, "").replace('T',' ').split("\\.");
				
				mBinder.getView(R.id.tv_date, TextView.class).setText(st[0]);
				
								
			}
			else if(mIsUsed == 2)
			{								
				//优惠券使用状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("已使用");
				
				//已使用字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#418139"));
				
				//已使用背景图
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.cg);
				
				
				
				//卡号
				mBinder.getView(R.id.tv_number, TextView.class).setText(detail.optString(Subscribe.SerialNumber, ""));
				
				//优惠券生成日期
				String[] st = detail.optString(Subscribe.CreateAt, "").replace('T',' ').split("\\.");
				
				mBinder.getView(R.id.tv_date, TextView.class).setText(st[0]);
														
			}			
			
			// Rebound on each call so the listener holds this row's detail object, which is passed
			// whole to MyBrokerDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent mIntent = new Intent(getContext(), MyBrokerDetailActivity.class);
					
					mIntent.putExtra("detail", detail);
					
					getContext().startActivity(mIntent);
					
				}
			});
		
			return convertView;
		}
			
		
		
	}
	
	
	/**
	 * The constants are passed directly to the JsonObject opt methods as the field keys of each
	 * row.
	 */
	private enum Subscribe
	{
		IsUsed,   //状态
		
		OrderId,   //id
		
		CreateAt,   //优惠券生成日期
		
		SerialNumber,  //优惠券号码
		
		Price,   //优惠券面值
		
		Title,
		
		Detail,  //优惠券介绍
		
		Name,  //优惠券标题
		
		StartDateTime ,  //有效期开始时间
		
		EndDateTime   //有效期结束时间
		
	}
}
