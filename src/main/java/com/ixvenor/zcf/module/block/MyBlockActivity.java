/*
 * Shows the user's cards in a paged list filtered by one of four status tabs, and opens a detail
 * screen when a row is tapped. IntialComponent collects the four tabs from the status panel and
 * attaches the adapter. IntialListener wires the tabs and then clicks the first one, which starts
 * the first load. A tab click checks only that tab and passes its tag to the adapter's reload as
 * the isUsed filter. The adapter sends one POST per page with that filter and binds each returned
 * JSON row into a recycled item view.
 */
package com.ixvenor.zcf.module.block;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class MyBlockActivity extends CustomTitleActivity implements View.OnClickListener
{	
	/**
	 * Filled from the first four children of mStatusPannel, so the layout needs at least four
	 * children and each must be an IconTextView; otherwise the cast fails here, or a null child
	 * fails later in IntialListener.
	 */
	private IconTextView[] mStatusGroup = new IconTextView[4]; 	
	/**
	 * Created with the activity and kept for its whole life, so every tab click reloads the same
	 * adapter and its stored filter.
	 */
	private YuyueListAdapter mYuyueListAdapter = new YuyueListAdapter();
	
	
	@Override
	protected int getLayoutResId() 
	{		
		return R.layout.my_block_activity;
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
		
		// Needs IntialComponent to have filled mStatusGroup and attached the adapter first.
		// performClick goes through onClick, so tab 0 is checked and the first load starts with
		// its tag, with no separate load call.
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
				// Compares by identity, so one pass checks the tapped tab and clears the other
				// three.
				mStatusGroup[i].setChecked(mStatusGroup[i] == v);
				if(mStatusGroup[i].isChecked())
				{					
					// Only the tapped tab is checked, so reload runs once per click. If the tag
					// does not parse, -1 is passed, reload ignores it, and the list reloads with
					// the previous filter.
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
		 * The isUsed filter sent with every page request. It stays 0 until a tab supplies a
		 * non-negative tag.
		 */
		private int mType = 0;
		
		
		public void reload(int type)
		{
			// Negative values skip the assignment, but the list is still reloaded.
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
				// are added again. The pageNum and pageSize arguments are not sent, so every page
				// carries the same userName, isUsed and payFlag.
				request = new JsonRequest(HttpRequest.Method.POST, "/OrderTempController/GetCardStockDatas");
			}
			request.reset();
			request.addUrlParameter("userName", JsonRequest.getUser());
			request.addUrlParameter("isUsed", mType);
			// payFlag 6 selects this list; MyBrokerActivity's adapter sends 7 to the same
			// endpoint.
			request.addUrlParameter("payFlag",  ""+6);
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
			// A new row inflates the item layout and stores its ViewBinder in the tag; a recycled
			// row reads the binder back instead of looking the views up again.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_block_item, null);
			
				mBinder = new ViewBinder(convertView);
				
				convertView.setTag(mBinder);
			}
			else
			{
				mBinder = (ViewBinder)convertView.getTag();
			}		
			
			
			//优惠券状态
			final JsonObject detail = getItem(position);
			// A missing status reads as -1, which matches none of the styling branches below.
			final int mIsUsed = detail.optInt(Subscribe.IsUsed, -1);
			
			
			//优惠券号码
			mBinder.getView(R.id.tv_number, TextView.class).setText("优惠卡："+detail.optString(Subscribe.SerialNumber, ""));
			
			//优惠券面值
			mBinder.getView(R.id.tv_money, TextView.class).setText(String.format("￥%.0f", detail.optDouble(Subscribe.Price, 0)));
			
			//优惠券标题
			mBinder.getView(R.id.tv1, TextView.class).setText(detail.optString(Subscribe.Name, ""));
			
			//优惠券描述
			mBinder.getView(R.id.tv2, TextView.class).setText(detail.optString(Subscribe.Detail, ""));
			
			//优惠券有效期
			String[] time1 = detail.optSplitArray(Subscribe.StartDateTime, "T");
			String[] time2 = detail.optSplitArray(Subscribe.EndDateTime, "T");			
			
			// Shows only the part before the first T of each end. The length checks keep an empty
			// array from being indexed, so a missing date leaves just that side blank.
			mBinder.getView(R.id.txt3, TextView.class).setText((time1.length>0?time1[0]:"")
					                                            + "至" + (time2.length>0?time2[0]:""));
			
			// A value shaped <date>T<time>.<fraction> becomes <date> <time>. A value with no dot
			// is shown whole. A missing value gives an empty string, because splitting "" yields
			// one empty element.
			String[] st = detail.optString(Subscribe.CreateAt, "").replace('T',' ').split("\\.");
			
			//优惠券生成日期
			mBinder.getView(R.id.tv_date, TextView.class).setText(st[0]);
			
			idOrderId = detail.optString(Subscribe.OrderId, "");
			
			// Statuses 1, 3 and 2 select the unused, expired and used styles. Each branch sets the
			// image, state text, state color, state background and money color, so a recycled row
			// is fully restyled. Any other status leaves these views as the inflated or recycled
			// row had them.
			if(mIsUsed == 1)
			{
				//未使用时图片
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hst);
				
				//优惠券使用状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("未使用");
				
				//未使用字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#EB3153"));
				
				//未使用背景图片
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.wsy);
									
				//面值颜色
				mBinder.getView(R.id.tv_money, TextView.class).setTextColor(Color.parseColor("#E5022F"));
				
			}
			else if(mIsUsed == 3)
			{
				//过期时照片
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hs);
				
				//过期状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("已过期");
				
				//过期字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#B5B6B5"));
				
				//过期背景图片
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.sb);
								
				//面值颜色
				mBinder.getView(R.id.tv_money, TextView.class).setTextColor(Color.parseColor("#4A4A4A"));
				
			}
			else if(mIsUsed == 2)
			{
				//已使用图片
				mBinder.getView(R.id.iv, ImageView.class).setImageResource(R.mipmap.hst);
				
				//优惠券使用状态
				mBinder.getView(R.id.tv_state, TextView.class).setText("已使用");
				
				//已使用字体颜色
				mBinder.getView(R.id.tv_state, TextView.class).setTextColor(Color.parseColor("#418139"));
				
				//已使用背景图片
				mBinder.getView(R.id.tv_state, TextView.class).setBackgroundResource(R.mipmap.cg);
				
				//面值颜色
				mBinder.getView(R.id.tv_money, TextView.class).setTextColor(Color.parseColor("#E5022F"));
				
			}			
			
			// Set on every bind so the listener captures this row's detail, not the row the
			// recycled view showed before. The whole JsonObject goes into the intent, and
			// MyBlockDetailActivity reads its OrderId.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent mIntent = new Intent(getContext(), MyBlockDetailActivity.class);
					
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
