/*
 * Recharge screen that fetches the available balance, lets the user pick or type an amount and
 * choose a pay type, then creates an order and hands it to PayHelper. Once loadData gets the
 * balance it clicks the first preset, which writes that preset's tag into the amount field. The
 * field's watcher then redraws the balance preview and the preset check marks. The go button runs
 * saveData's checks before the POST. Activity results must be forwarded to PayHelper, which
 * reports back through onPayEnd.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class AccRechargeActivity extends CustomTitleActivity implements View.OnClickListener,PayHelper.OnPayEndLinstener {
	private ViewGroup groupMoney;
	private EditText jine;
	private ViewBinder mViewBinder;
	/**
	 * Stays -1 until loadData succeeds, so an earlier preview is based on -1.
	 */
	private double Available = -1;
	/**
	 * Minimum whole amount checked by saveData and quoted in its toast.
	 */
	private int minMoney = 100;
	private ViewGroup groupType;
	
	/**
	 * PayHelper gets this activity and relies on onActivityResult being forwarded to it.
	 */
	private PayHelper mPayHelper = new PayHelper(this);

	@Override
	protected int getLayoutResId() {
		return R.layout.pay_activity_pay_recharge;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mViewBinder = new ViewBinder(mContentView);
		groupMoney = (ViewGroup) mViewBinder.getView(R.id.groupMoney);
		groupMoney = (ViewGroup) mViewBinder.getView(R.id.groupMoney);
		groupType = (ViewGroup) mViewBinder.getView(R.id.groupType);
		jine = (EditText) mViewBinder.getView(R.id.jine);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mPayHelper.setOnPayEndLinstener(this);
		mViewBinder.getView(R.id.go).setOnClickListener(this);
		int i = 0;
		
		for (i = 0; i < groupType.getChildCount(); i++) {
			groupType.getChildAt(i).setOnClickListener(this);
		}
		
		for (i = 0; i < groupMoney.getChildCount(); i++) {
			groupMoney.getChildAt(i).setOnClickListener(this);
		}
		jine.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 金额选择
				if (s.toString().equals("")) {
					// Empty text counts as "0", so the previews show 0 and every preset not tagged
					// "0" is unchecked.
					s = "0";
				}
				
				// Text that is not an integer, such as "12.5", falls back to 0.
				int value = StrUtil.parseInt(s.toString(), 0);

				// With Available 250.5 and value 100, this shows 250.50 and 350.50.
				mViewBinder.getView(R.id.yue, TextView.class).setText(new TextSpanBuilder().//
						append("当前可用余额：").//
						append("" + String.format("%.2f", Available), 0, 0, 0xFFE80647, 0).//
						append("，充值后可用余额：").//
						append("" + String.format("%.2f", Available + value), 0, 0, 0xFFE80647, 0));
				
				mViewBinder.getView(R.id.czje, TextView.class).setText(new TextSpanBuilder().//
						append("您的充值金额为：").//
						append("¥" + value + " ", 0, 1.2f, 0xFFE80647, 0).//
						append("元"));
				
				// A preset is checked only when its tag string equals the typed text exactly, so
				// "100" matches a tag of 100 but "0100" matches nothing.
				toggleCheckedGroup(groupMoney, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
					
		});
		
		// The title's right button opens the order list with type 1.
		title.init("充值", true, "明细", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccOrderListActivity.startAccOrderListActivity(AccRechargeActivity.this, 1);
			}
		});
		loadData();
	}
	
	private void loadData(){
		JsonRequest request2 = new JsonRequest(HttpRequest.Method.GET, "/Accounts/%s/GetMyAccounts", JsonRequest.getUser());
		UIHelper.showDialog(this, "正在查询数据，请稍后");
		HttpClient.request(request2, new JsonResponse(){
			
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(AccRechargeActivity.this, errorText);
			}


			@Override
			public void onSuccess(JsonObject responseData) {
				JsonObject mData = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				Available = mData.optDouble("Available", 0);
				// The click fills the amount field, so the watcher redraws the previews with the
				// real balance.
				groupMoney.getChildAt(0).performClick();
			}
		});
	}

	/**
	 * Every child must be a CheckedTextView. A null value unchecks all of them.
	 */
	private void toggleCheckedGroup(ViewGroup parent, Object value) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			CheckedTextView c = (CheckedTextView) parent.getChildAt(i);
			c.setChecked(value != null && c.getTag() != null && value.toString().equals(c.getTag().toString()));
		}
	}

	public void saveData() {
		int iMoney = StrUtil.parseInt(jine.getText().toString(), 0);
		if (iMoney >= minMoney) {
			int iType = -1;
			for (int i = 0; i < groupType.getChildCount(); i++) {
				CheckedTextView c = (CheckedTextView) groupType.getChildAt(i);
				if (c.isChecked()) {
					iType = StrUtil.parseInt(c.getTag(), -1);
					break;
				}
			}
			// Only types 2 and 32 pass. If no tile is checked, the type stays -1 and the order is
			// refused.
			if (iType != 2 && iType != 32) {
				UIHelper.showToast(this,"充值方式错误, 请联系客服！");
				return;
			}
			
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Accounts/CreateVirtualAccountOrder");

			request.setFormField("PayFlag", 1);
			request.setFormField("PayType", iType);
			request.setFormField("PayAmount", iMoney);
			request.setFormField("UserName", JsonRequest.getUser());
			UIHelper.showDialog(this, "正在充值，请稍后");
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					UIHelper.dismissDialog();
				}
				
				@Override
				public void onFailure(int httpCode, String errorText) {
					UIHelper.showToast(AccRechargeActivity.this, errorText);
				}
				
				@Override
				public void onSuccess(JsonObject responseData) {
					// The Data object, or null when it is absent, goes to PayHelper, and then
					// SysInterface.User is reset.
					JsonObject mOrder = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, null);
					mPayHelper.payForActivityResult(mOrder);
					SysInterface.User.reset();
				}
			});
		} else {
			UIHelper.showToast(this, "充值金额不能小于" + minMoney + "元");
		}
	}

	@Override
	public void onClick(View v) {
		// A preset click writes its tag into the field, and the field's watcher does the rest; a
		// type click only moves the check mark.
		if (v.getParent() == groupMoney) {
			jine.setText("" + v.getTag());
			return;
		} else if (v.getParent() == groupType) {
			toggleCheckedGroup(groupType, v.getTag());
			return;
		} else {
			switch (v.getId()) {
			case R.id.go: {
				saveData();
			}
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPayHelper.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPayEnd(int payType, boolean isSuccess) {
		// On failure the screen stays open so the user can try again.
		if (isSuccess) {
			finish();
		}
	}
}
