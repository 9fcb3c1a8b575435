/*
 * Shows the user's account money summary. Each onResume GETs /AccountService/GetMyAccounts behind
 * a progress dialog, and onSuccess writes six amounts from the response's data object into text
 * views, each formatted as "¥：<value>元". Views are reached through a ViewBinder made in
 * IntialComponent. IntialListener then uses it to attach this activity as the click listener of
 * four buttons, and onClick routes three of them to recharge, withdrawal and the full order list.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class AccMainActivity extends CustomTitleActivity implements View.OnClickListener {

	/**
	 * Created in IntialComponent from mContentView; IntialListener and the response callbacks both
	 * use it, so it must exist before they run.
	 */
	private ViewBinder mViewBinder;

	@Override
	protected int getLayoutResId() {
		return R.layout.pay_activity_account;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);

		mViewBinder = new ViewBinder(mContentView);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);

		mViewBinder.getView(R.id.btn_chongzhi).setOnClickListener(this);
		mViewBinder.getView(R.id.btn_tixian).setOnClickListener(this);
		mViewBinder.getView(R.id.btn_mingxi).setOnClickListener(this);
		mViewBinder.getView(R.id.btnDongjie).setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		/** 加载数据 */
		loadData();
	}

	// 获取账户信息
	public void loadData() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/AccountService/GetMyAccounts");
		UIHelper.showDialog(this, "正在查询数据，请稍后");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onSuccess(JsonObject responseData) {
				// A missing data object falls back to an empty JsonObject, so every field then
				// shows its default of "0.00".
				JsonObject mData = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data,
						new JsonObject());
				mViewBinder.getView(R.id.txt_keyong, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.Available, "0.00")));
				mViewBinder.getView(R.id.txt_tixian, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.AvailableCash, "0.00")));
				mViewBinder.getView(R.id.txt_dongjie, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.Frozen, "0.00")));
				mViewBinder.getView(R.id.txt_daifan, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.RebateMoney, "0.00")));
				mViewBinder.getView(R.id.txt_leijitouzi, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.InvestAmount, "0.00")));
				mViewBinder.getView(R.id.txt_leijizhuanqu, TextView.class)
						.setText(String.format("¥：%s元", mData.optString(AccountKey.ProfitMoney, "0.00")));

			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				// Shows the error text as given; the dialog is closed in onCompleted, not here.
				UIHelper.showToast(AccMainActivity.this, errorText);
			}

			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);

				// Closing the dialog here, after the superclass call, covers both the success and
				// the failure paths.
				UIHelper.dismissDialog();
			}
		});
	}

	/**
	 * Constant names double as the JSON field names read from the data object, so their spelling
	 * must match the response keys.
	 */
	public enum AccountKey {
		RemianAmount, Available, AvailableCash, Frozen, RebateMoney, InvestAmount, ProfitMoney, AccountFreeze
	}

	/** 点击事件处理 */
	@Override
	public void onClick(View v) {
		// Recharge and withdrawal open their activities directly, while the order list is started
		// through its static helper with type 0.
		if (v.getId() == R.id.btn_chongzhi) { // 转入
			startActivity(new Intent(this, AccRechargeActivity.class));
		} else if (v.getId() == R.id.btn_tixian) { // 转出
			startActivity(new Intent(this, AccWithdrawActivity.class));
		} else if (v.getId() == R.id.btn_mingxi) { // 全部
			AccOrderListActivity.startAccOrderListActivity(this, 0);
		}
	}

}
