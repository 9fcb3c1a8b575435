/*
 * Shows a paged list of account orders filtered by a type chosen from three tabs. The static
 * starter puts the initial type in the intent. IntialListener matches that type to a tab's tag and
 * clicks the tab, and onClick checks the tab and reloads the adapter with the tab's tag as the
 * type. For each page the adapter fills one reused POST request with the type and paging fields.
 * getView turns each JSON item into a time, a type label, a two-decimal amount and a status label
 * on alternating row colours.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class AccOrderListActivity extends CustomTitleActivity implements
		 android.view.View.OnClickListener {

	/**
	 * Tabs are children 0, 2 and 4 of the status panel; the odd-indexed children are not tabs.
	 */
	private IconTextView[] 	    mStatusGroup = new IconTextView[3];
	private AsyncListView       mListView;
	/**
	 * One adapter for the activity's lifetime, so the type it last loaded stays in effect between
	 * reloads.
	 */
	private OrderListAdapter  mOrderListAdapter = new OrderListAdapter();
	
	/**
	 * The type travels as the int extra "mType"; AccRechargeActivity opens this screen with 1.
	 */
	public static void startAccOrderListActivity(Context mContext,int mType){
		Intent mIntent = new Intent(mContext,AccOrderListActivity.class);
		mIntent.putExtra("mType", mType);
		mContext.startActivity(mIntent);
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.pay_activity_order_list;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		ViewGroup mStatusPannel = (ViewGroup) findViewById(R.id.mStatusPannel);
		mStatusGroup[0] = (IconTextView) mStatusPannel.getChildAt(0);
		mStatusGroup[1] = (IconTextView) mStatusPannel.getChildAt(2);
		mStatusGroup[2] = (IconTextView) mStatusPannel.getChildAt(4);
		mListView = (AsyncListView) findViewById(R.id.mListView);
		mListView.setAdapter(mOrderListAdapter);
	}
	
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		//默认选中
		View defaultType = mStatusGroup[0];
		// The int extra, 0 when absent, becomes a string so it can be matched against each tab's
		// tag by equals; if no tag matches, the first tab stays the default.
		String mType = getIntent().getIntExtra("mType",0)+"";
		for (int i = 0; i < mStatusGroup.length; i++) {
			mStatusGroup[i].setOnClickListener(this);
			if (mType.equals(mStatusGroup[i].getTag())) {
				defaultType = mStatusGroup[i];
			}
		}
		// Going through performClick runs onClick, which makes the first load.
		defaultType.performClick();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {	
		// 状态选择
		if (v instanceof IconTextView) {
			for (int i = 0; i < mStatusGroup.length; i++) {
				// Only the clicked tab ends up checked. Its tag is parsed to an int, with -1 when
				// it cannot be parsed.
				mStatusGroup[i].setChecked(mStatusGroup[i] == v);
					if (mStatusGroup[i]==v){
					mOrderListAdapter.reload(StrUtil.parseInt(v.getTag(), -1));
				}
			}
			return;
		}else {
			switch (v.getId()) {
				default:
					break;
			}
		}		
	}
	
	public static class OrderListAdapter extends AsyncListJsonAdapter{
		private static final String TAG = "MyHouseAdapter";		
		protected JsonRequest request = null;
		private int 		   mType = 0 ;

        public void reload(int mType){
			// A negative type keeps the previous one, but the list still reloads.
			if (mType >= 0) {
				this.mType = mType;
			}
			super.reload();
		}
			
			
        /**
         * @see com.ixvenor.zcf.core.ext.AsyncListJsonAdapter#getRequest(int, int, int)
         */
        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize){
        	// The request is built once and reset on every page, so fields from an earlier page
        	// are replaced rather than piling up.
        	if (request == null) {
				request = new JsonRequest(HttpRequest.Method.POST,
						"/AccountService/GetVirtualOrderInfo");
			}   
			
			request.reset();
			// The same type value is sent under both the pay-flag and the status keys.
			request.setFormField(VirtualOrder.PayFlag.toString(), mType);
			request.setFormField(VirtualOrder.Status.toString()+" ", mType);
			request.setFormField("PageIndex", pageNum);
			request.setFormField("PageSize", pageSize);			
			return request;
        }


        /**
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // The ViewBinder kept in the row's tag lets recycled rows reuse their view lookups.
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pay_item_order_summary, null);
                convertView.setTag(new ViewBinder(convertView));
            }
            JsonObject detail = getItem(position);
			ViewBinder mBinder = (ViewBinder) convertView.getTag();
			mBinder.getView(R.id.txtTime, TextView.class).setText(detail.optString(VirtualOrder.CreateAt, "").replace("T", " "));
			int mPayFlag = detail.optInt(VirtualOrder.PayFlag,-2);
			// The amount is split at a literal dot and the fraction is padded with "00", then cut
			// to two characters. For example, "12.5" gives 12.50, "12" gives 12.00 and "12.345"
			// gives 12.34, which is cut rather than rounded.
			String[] split = detail.optString(VirtualOrder.PayAmount, "").split("\\.");	
			String s = split[0];
		    // 小数部分补足两位
		    String b = ((split.length > 1 ? split[1] : "") + "00").substring(0,2);

			Log.d("test",b);

            // Flags 1 to 11 each have their own label. Any other value, including a missing flag
            // read as -2, gets the last label, and every branch shows the same amount text.
            if(mPayFlag== 1){
				mBinder.getView(R.id.txtType, TextView.class).setText("收入");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 2){
				mBinder.getView(R.id.txtType, TextView.class).setText("投资");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 3){
				mBinder.getView(R.id.txtType, TextView.class).setText("支出");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 4){
				mBinder.getView(R.id.txtType, TextView.class).setText("解冻");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 5){
				mBinder.getView(R.id.txtType, TextView.class).setText("兑付");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 6){
				mBinder.getView(R.id.txtType, TextView.class).setText("购买优惠卡");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 7){
				mBinder.getView(R.id.txtType, TextView.class).setText("购买经纪卡");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 8){
				mBinder.getView(R.id.txtType, TextView.class).setText("全款或按揭购房");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 9){
				mBinder.getView(R.id.txtType, TextView.class).setText("领投买房");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 10){
				mBinder.getView(R.id.txtType, TextView.class).setText("权益转让");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else if(mPayFlag== 11){
				mBinder.getView(R.id.txtType, TextView.class).setText("受让订单");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}else{
				mBinder.getView(R.id.txtType, TextView.class).setText("扣款");
				mBinder.getView(R.id.txtDetail, TextView.class).setText(s + "."+b + " 元");
			}

			// A missing status reads as -2 and falls to the final label; 4 and 8 share one label.
			int mStatus = detail.optInt(VirtualOrder.Status,-2);
            if(mStatus== 1){
				mBinder.getView(R.id.txtStatus, TextView.class).setText("待付款");
			}
			else if(mStatus== 2){
				mBinder.getView(R.id.txtStatus, TextView.class).setText("成功");
			}
			else if(mStatus== 4){
				mBinder.getView(R.id.txtStatus, TextView.class).setText("失败");
			}
			else if(mStatus== 6){
				mBinder.getView(R.id.txtStatus, TextView.class).setText("冻结");
			}
			else if(mStatus== 8){
				mBinder.getView(R.id.txtStatus, TextView.class).setText("失败");
			}
			else{
				mBinder.getView(R.id.txtStatus, TextView.class).setText("处理中");
			}
			mBinder.getView(R.id.txtTime, TextView.class).setText(detail.optString(VirtualOrder.CreateAt, "").replace("T", " "));
			// Even rows are light grey and odd rows white, set every time because a recycled row
			// keeps its old colour.
			convertView.setBackgroundColor(position % 2 == 0 ? 0xfff5f5f5 : 0xffffffff);
            return convertView;
        }
        
        /**
         * The constant names are the keys used in the request form and in each item's JSON.
         */
        private enum VirtualOrder{
			PayFlag,  //交易类型
			Status,   //状态
			CreateAt,  //创建时间
			PayAmount, //金额
		}
    }
}
