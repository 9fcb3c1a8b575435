/*
 * Shows the full terms of one card picked in MyBlockActivity. loadData reads the row passed in the
 * "detail" extra, takes its OrderId and sends a GET for that id while a progress dialog is shown.
 * The success callback fills the text views from the response's data object, and onCompleted
 * closes the dialog.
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

public class MyBlockDetailActivity extends CustomTitleActivity{
	
	
	/**
	 * The list row passed by the adapter. The activity must be started with this extra, because
	 * its OrderId is read without a null check.
	 */
	private JsonObject detail;
	private JsonObject mBlockInfo;
	
	@Override
	protected int getLayoutResId() 
	{		
		return R.layout.my_block_detail_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) 
	{
		super.IntialComponent(savedInstanceState);		
		// Runs when the components are set up, so the query is sent each time this activity is
		// created.
		loadData();

	}
	
	private void loadData()
	{
		
		detail = getIntent().getParcelableExtra("detail");
		
		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Promotion/Detail");
		// Integer.parseInt throws if OrderId is missing (default "") or not an integer. That is
		// caught before the dialog is shown, so no dialog is left open.
		int id;
		try {
			id = Integer.parseInt(detail.optString(Detail.OrderId, ""));
		} catch (NumberFormatException e) {
			UIHelper.showToast(this, "查询失败！");
			return;
		}
		request.addUrlParameter("id", id);
		
		UIHelper.showDialog(this, "正在查询数据，请稍后");
		
		HttpClient.request(request, new JsonResponse() 
		{
			@Override
			public void onCompleted(int responseCode, String responseText)
			{
				super.onCompleted(responseCode, responseText);
				// Closes the progress dialog opened just before the request was sent.
				UIHelper.dismissDialog();				
			}
			
			@Override
			public void onFailure(int httpCode, String errorText) 
			{
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(MyBlockDetailActivity.this, "查询失败！");				
			}
			
			@Override
			public void onSuccess(JsonObject responseData) 
			{
				super.onSuccess(responseData);
				
				// A response without a data object gives an empty JsonObject, so each field below
				// falls back to an empty string instead of failing.
				mBlockInfo = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				
				//面值
				TextView price = (TextView) findViewById(R.id.price);
				String ti = mBlockInfo.optString(Detail.Price, "");
				// Keeps only the integer part: "12.50" shows as "12/张", and a missing price shows
				// as "/张".
				String[] m = ti.split("\\.");				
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
				String s = mBlockInfo.optString(Detail.StartDateTime, "");
				
				// Keeps the part before T, so <date>T<time> shows as <date>. A missing value still
				// yields one empty element to index.
				String[] t = s.split("T");				
				String s2 = mBlockInfo.optString(Detail.EndDateTime, "");
				
				String[] t1 = s2.split("T");
				
				time.setText(t[0]+"至"+t1[0]);
				
				
				//不适用品牌
				TextView nosupporter = (TextView) findViewById(R.id.nosupporter);
				nosupporter.setText(mBlockInfo.optString(Detail.NoSupport, ""));
				
				
				//备注
				TextView state = (TextView) findViewById(R.id.state);
				state.setText(mBlockInfo.optString(Detail.Comment, ""));
				
			}
		});
	}
	
	
	/**
	 * Names the fields read from the response data, plus the OrderId read from the passed row.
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
