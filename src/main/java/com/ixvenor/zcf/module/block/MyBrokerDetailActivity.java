/*
 * Shows the terms of one broker-fee card picked in MyBrokerActivity. loadData reads the passed
 * row, converts its OrderId to an int, shows a progress dialog and sends a GET for that id. On
 * success the text views are filled from the response's data object; onFailure shows a toast, and
 * onCompleted dismisses the dialog.
 */
package com.ixvenor.zcf.module.block;

import android.os.Bundle;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 优惠券详情页面
 */
public class MyBrokerDetailActivity extends CustomTitleActivity{
	
	
	
	/**
	 * The row passed as the "detail" extra. It is read without a null check, so the activity must
	 * always be started with it.
	 */
	private JsonObject detail;
	private JsonObject mBlockInfo;
	
	@Override
	protected int getLayoutResId() 
	{		
		return R.layout.my_broker_detail_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) 
	{
		super.IntialComponent(savedInstanceState);		
		// Called during component setup, so the query is sent once per activity creation.
		loadData();

	}
	
	private void loadData()
	{
		detail = getIntent().getParcelableExtra("detail");
		
		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Promotion/Detail");
		// Integer.parseInt throws if OrderId is missing (default "") or not an integer. That is
		// caught before the dialog appears.
		int id;
		try {
			id = Integer.parseInt(detail.optString(Detail.OrderId, ""));
		} catch (NumberFormatException e) {
			UIHelper.showToast(this, "查询失败！");
			return;
		}
		request.addUrlParameter("id", id);
		
		UIHelper.showDialog(this, "正在加载数据，请稍后");
		
		HttpClient.request(request, new JsonResponse() 
		{
			@Override
			public void onCompleted(int responseCode, String responseText)
			{
				super.onCompleted(responseCode, responseText);
				// Closes the dialog shown before the request was sent.
				UIHelper.dismissDialog();				
			}
			
			@Override
			public void onFailure(int httpCode, String errorText) 
			{
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(MyBrokerDetailActivity.this, "查询失败！");				
			}
			
			@Override
			public void onSuccess(JsonObject responseData) 
			{
				super.onSuccess(responseData);
				
				// A missing data object becomes an empty JsonObject, so every field below shows an
				// empty string instead of failing.
				mBlockInfo = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				
				//面值
				TextView price = (TextView) findViewById(R.id.price);
				// Keeps the integer part: "12.50" shows as "12/张".
				String[] m = mBlockInfo.optString(Detail.Price, "").split("\\.");
				price.setText(m[0] + "/张");
				
				//优惠券介绍
				TextView detail = (TextView) findViewById(R.id.detail);
				detail.setText(mBlockInfo.optString(Detail.Detail, ""));
				
				//适用空间
				TextView name = (TextView) findViewById(R.id.name);
				name.setText(mBlockInfo.optString(Detail.Scope, ""));
							
				//使用方法
				TextView method = (TextView) findViewById(R.id.method);
				method.setText(mBlockInfo.optString(Detail.Usage, ""));
				
				//有效期
				TextView time = (TextView) findViewById(R.id.time);
				
				// Each date keeps the part before T, so <date>T<time> shows as <date>.
				String[] t = mBlockInfo.optString(Detail.StartDateTime, "").split("T");								
				
				String[] t1 = mBlockInfo.optString(Detail.EndDateTime, "").split("T");
				
				time.setText(t[0]+"至"+t1[0]);				
				
				//备注
				TextView state = (TextView) findViewById(R.id.state);
				state.setText(mBlockInfo.optString(Detail.Comment, ""));
				
			}
		});
	}
	
	
	/**
	 * Names the response fields shown here, plus the OrderId taken from the passed row.
	 */
	private enum Detail
	{
		Price,  //价格
		
		Detail,  //介绍
		
		Name,    //标题
		
		Usage,   //使用方法
		
		StartDateTime,  //有效期开始时间
		
		EndDateTime,   //有效期结束时间
		
		NoSupport,    //不适用品牌
		
		Comment,      //备注
		
		OrderId    ,   //id
		
		Scope    //适用空间
	}

}
