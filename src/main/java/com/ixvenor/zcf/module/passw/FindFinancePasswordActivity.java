/*
 * An activity that resets the finance password using an SMS code sent to the bound mobile number.
 * On start it loads the current user, shows the number masked and keeps the raw number in phone.
 * The get-code control posts that number to /validation/CreateCode and, on success, starts a
 * 60-second countdown that locks the control and shows the seconds left. The submit button checks
 * the four fields, MD5-hashes both passwords and posts them with the code to the reset endpoint.
 * It shows the server's error or a success toast, and closes after a success.
 */
package com.ixvenor.zcf.module.passw;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.yuy.MD5Utils;
import com.ixvenor.zcf.utils.UIHelper;

//找回财务密码
public class FindFinancePasswordActivity extends CustomTitleActivity{
	
	/**
	 * Shows the masked bound number; saveData reads it back only to check that it is not empty.
	 */
	private TextView bdsj;
	private TextView sryzm;
	private TextView xmm;
	private TextView qrxmm;
	private TextView hqyzm;
	private Button bt_tj;
	/**
	 * Raw mobile number from the user profile; it stays null until the profile callback delivers a
	 * non-null result, and sendCode posts whatever it holds.
	 */
	private String phone;
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.passw_activity_find_password;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		bdsj = (TextView) findViewById(R.id.bdsj);
		sryzm = (TextView) findViewById(R.id.sryzm);
		xmm = (TextView) findViewById(R.id.xmm);
		qrxmm = (TextView) findViewById(R.id.qrxmm);
		hqyzm = (TextView) findViewById(R.id.hqyzm);
		bt_tj = (Button) findViewById(R.id.bt_tj);
		loadData();
	}
	private void loadData(){
		SysInterface.User.get(false,new SysInterface.Callback() {
					@Override
					public void onLoaded(JsonObject result) {
						// A null profile only triggers a toast, leaving phone and the number
						// display unset, so saveData later stops at the empty-number check.
						if (result==null) {
							UIHelper.showToast(FindFinancePasswordActivity.this, "无法获取当前绑定手机号");
						}else{
							phone = result.optString(ApiAccount.Users.Mobile, "");
							// Only the masked form goes to the screen; the unmasked value is kept
							// in phone for sendCode.
							bdsj.setText(StrUtil.formatHidden(phone, 3, 3, '*'));
						}
					}
				});
	}
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		hqyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		
		bt_tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
	}
	
	/**
	 * Counts down 60,000 ms in 1,000 ms ticks, with each tick showing millisUntilFinished / 1000;
	 * for example, 42,300 ms displays 42 seconds. The null checks cover ticks arriving before the
	 * view is bound.
	 */
	public CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onFinish() {
			if (hqyzm != null) {
				hqyzm.setText("获取验证码");
				hqyzm.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (hqyzm != null) {
				// Clickability is withdrawn on each tick and restored only in onFinish, so the
				// code cannot be requested again during the countdown.
				hqyzm.setClickable(false);
				hqyzm.setText("请等待"+ (millisUntilFinished / 1000) + "秒");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the view after the activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 获取验证码
	 */
	private void sendCode() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
				"/validation/CreateCode");
		request.addFormField("Mobile", phone);
		// The type sent is register, the same value the identity-change screen uses.
		request.addFormField("Type", "register");
		UIHelper.showDialog(this, "正在获取验证码，请稍候…");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The dialog is dismissed on every completion, before the base class handles the
				// response.
				UIHelper.dismissDialog();
				super.onCompleted(responseCode, responseText);
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(FindFinancePasswordActivity.this, errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(FindFinancePasswordActivity.this, "获取验证码成功,请注意查收短信验证码");
				// 获取短信验证码后,执行计时器
				mCountDownTimer.start();
			}
		});
	}
	
	
	
	protected void saveData(){
		// Reads the masked display text, not phone, so this check passes once the profile has
		// loaded.
		final String bdsj_ = bdsj.getText().toString().trim();
		final String sryzm_ = sryzm.getText().toString().trim();
		final String xmm_ = xmm.getText().toString().trim();
		final String qrxmm_ = qrxmm.getText().toString().trim();
		final int x = xmm_.length();
		final int q = qrxmm_.length();
		// Checks run in order and the first failure shows a toast and stops; for example, abc12
		// entered twice fails at the new-password length check.
		if (TextUtils.isEmpty(bdsj_)) {
			UIHelper.showToast(this, "绑定手机号不能为空！");
		}else if (TextUtils.isEmpty(sryzm_)) {
			UIHelper.showToast(this, "验证码不能为空！");
		}else if (TextUtils.isEmpty(xmm_)) {
			UIHelper.showToast(this, "新密码不能为空！");
		}else if (TextUtils.isEmpty(qrxmm_)) {
			UIHelper.showToast(this, "确认密码不能为空！");
		}else if (x<6) {
			UIHelper.showToast(this, "新密码不能小于6位数");
		}else if (q<6) {
			UIHelper.showToast(this, "确认密码不能小于6位数");
		}else if (!xmm_.equals(qrxmm_)) {
			UIHelper.showToast(this, "新密码与确认密码不一致！");
		}else{
			
			// Only MD5 hashes of the passwords are sent, while the SMS code goes as typed.
			final String Mxmm =  MD5Utils.MD5(xmm_);
			final String Mqrxmm =  MD5Utils.MD5(qrxmm_);
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdatePasswordByResetFinancial");
			request.setFormField("NewPassword", Mxmm);
			request.setFormField("ConfirmPassword", Mqrxmm);
			request.setFormField("Code", sryzm_);

			UIHelper.showDialog(this, "正在提交数据，请稍后");
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					// Here the base handling runs before the dialog is dismissed, the reverse of
					// sendCode.
					super.onCompleted(responseCode, responseText);
					UIHelper.dismissDialog();
				}

				@Override
				public void onFailure(int httpCode, String errorText) {
					super.onFailure(httpCode, errorText);
					UIHelper.showToast(FindFinancePasswordActivity.this, errorText);
				}

				@Override
				public void onSuccess(JsonObject responseData) {
					super.onSuccess(responseData);
					UIHelper.showToast(FindFinancePasswordActivity.this, "修改成功！");
					// The screen closes only after success; on failure the fields stay filled for
					// a retry.
					finish();
				}
			});
			
			
		}
	}
}
