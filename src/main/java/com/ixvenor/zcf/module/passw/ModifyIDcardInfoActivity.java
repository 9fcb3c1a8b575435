/*
 * An activity that changes the user's real name and ID number after SMS verification. On start it
 * loads the user profile behind a progress dialog, shows the name, ID number and mobile masked,
 * and keeps the raw mobile in mMobile. The code button posts mMobile to /validation/CreateCode and
 * on success starts a 60-second countdown on that button. Submit checks the name, ID number, code
 * and displayed phone, then posts to /UsersCenter/UpdateByRealName. It reads the raw response
 * itself, and on IsSuccess it calls SysInterface.User.reset and closes.
 */
package com.ixvenor.zcf.module.passw;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.IDCard;
import cn.sharesdk.utils.StrUtil;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**修改实名认证*/
public class ModifyIDcardInfoActivity extends CustomTitleActivity{
	
	private EditText new_name;
	private EditText new_nuber;
	private EditText code;
	private Button bt_code;
	private TextView tv_phone;
	/**
	 * Copy of the masked phone text taken at submit time, used only to check that a number was
	 * shown.
	 */
	private String ttv_phone;
	/**
	 * Raw mobile number sent with both the code request and the update; it stays null until the
	 * profile callback supplies a non-null result.
	 */
	private String mMobile;

	@Override
	protected int getLayoutResId() {
		return R.layout.passw_activity_modify_info;
	}
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		new_name = (EditText) findViewById(R.id.new_name);
		new_nuber = (EditText)findViewById(R.id.new_nuber);
		bt_code = (Button) findViewById(R.id.bt_code);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		code = (EditText) findViewById(R.id.code);
		// The dialog is dismissed inside the profile callback, whether or not a profile came back.
		UIHelper.showDialog(this, "正在读取数据，请稍后");
		SysInterface.User.get(false, new SysInterface.Callback() {
			@Override
			public void onLoaded(JsonObject result) {
				UIHelper.dismissDialog();
				// With no profile, the labels keep their layout text and mMobile stays null, so
				// the phone check in saveData fails.
				if (result == null) {
					return;
				}
				String v = result.optString(ApiAccount.Users.RealName, "");
				((TextView)findViewById(R.id.tv_name)).setText(StrUtil.formatHidden(v, 1, 0, '*'));
				// The ID number is shown masked; the raw value is not kept.
				String s = result.optString(ApiAccount.Users.IdentityNo, "");
				((TextView)findViewById(R.id.tv_nuber)).setText(StrUtil.formatHidden(s, 3, 4, '*'));
				((TextView)findViewById(R.id.tv_phone)).setText(StrUtil.formatHidden(result.optString("Mobile", ""), 3, 3, '*'));
				// The raw number is read again here because the copy shown in tv_phone is masked.
				mMobile = result.optString("Mobile", "");
			}
		});
		title.init("修改身份证信息", true, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
	}
	
	
	private void saveData() {
		final String Enew_name = new_name.getText().toString().trim();
		final String Enew_nuber = new_nuber.getText().toString().trim();
		final String Ecode = code.getText().toString().trim();
		// tv_phone holds masked text, which is empty only when no profile or no mobile was loaded.
		ttv_phone = tv_phone.getText().toString().trim();

		if (TextUtils.isEmpty(Enew_name)) {
			UIHelper.showToast(this, "请填写真实姓名！");
		}else if (!IDCard.isValidate(Enew_nuber)) {
			UIHelper.showToast(this, "身份证号不合法！");
		}else if (TextUtils.isEmpty(Ecode)) {
			UIHelper.showToast(this, "请输入验证码！");
		}else if (TextUtils.isEmpty(ttv_phone)) {
			UIHelper.showToast(this, "绑定手机号不能为空！");
		}else{
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdateByRealName");
			// Sends the number loaded from the profile, not the masked text checked above.
			request.setFormField("Mobile", mMobile);
			request.setFormField("RealName",Enew_name);
			request.setFormField("IdentityNo", Enew_nuber);
			request.setFormField("Code", Ecode);

			UIHelper.showDialog(this, "正在提交数据，请稍后");
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					UIHelper.dismissDialog();
					// This handler overrides onCompleted without calling the base method and reads
					// the raw result itself. A non-200 code shows getErrorMsg's message; a 200
					// body is parsed and IsSuccess is treated as false when absent.
					if (responseCode != 200) {
						UIHelper.showToast(ModifyIDcardInfoActivity.this, super.getErrorMsg(responseCode, responseText));
					}else{
						JsonObject obj = super.getJsonObject(responseText);
						if (!obj.optBoolean("IsSuccess", false)) {
							UIHelper.showToast(ModifyIDcardInfoActivity.this,  "修改失败！");
						}else{
							UIHelper.showToast(ModifyIDcardInfoActivity.this,  "修改成功！");
							// SysInterface.User is reset after a successful change, before the
							// screen closes.
							SysInterface.User.reset();
							finish();
						}
					}
				}
			});
		}
	}
	
	

	
	@Override
	protected void onDestroy() {
		// The timer field is initialized when the activity is constructed, even though it is
		// declared further down, so it is non-null here.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		bt_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}
	
	/**
	 * Posts mMobile as it stands, which is null if the profile has not loaded.
	 */
	private void sendCode(){
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/validation/CreateCode");
		request.addFormField("Mobile", mMobile);
		request.addFormField("Type", "register");
		UIHelper.showDialog(this, "正在获取验证码，请稍候…");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				UIHelper.dismissDialog();
				super.onCompleted(responseCode, responseText);
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(ModifyIDcardInfoActivity.this, errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(ModifyIDcardInfoActivity.this, "获取验证码成功,请注意查收短信验证码");
				// 获取短信验证码后,执行计时器
				mCountDownTimer.start();
			}
		});
	}
	
	/***************************  短信验证    ******************************/	

	public CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

		// Restores the label and clickability once 60,000 ms have elapsed; the null check covers a
		// finish before the button is bound.
		@Override
		public void onFinish() {
			if (bt_code != null) {
				bt_code.setText("获取验证码");
				bt_code.setClickable(true);
			}
		}

		// Each 1,000 ms tick locks the button and shows the whole seconds left; for example,
		// 59,400 ms displays 59.
		@Override
		public void onTick(long millisUntilFinished) {
			if (bt_code != null) {
				bt_code.setClickable(false);
				bt_code.setText("请等待"+ (millisUntilFinished / 1000) + "秒");
			}
		}
	};
	
	
	
	
	
	
}
