/*
 * Password-reset screen: the user enters a phone number, asks for a verification code, then
 * submits that code with a new password. An SMS content observer watches the inbox and fills the
 * code field when a matching message arrives. A successful code request starts a 60-second
 * countdown that locks the send button. A successful reset closes the screen. Both network calls
 * go through manager objects whose listeners report start, error, success and end.
 */
package com.ixvenor.zcf.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.FindPwdManager;
import com.ixvenor.zcf.manager.GetValidateCodeManager;
import com.ixvenor.zcf.receiver.SmsContent;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends OldActivityBase implements
		View.OnClickListener {

	private SmsContent content;
	private EditText et_username, et_code, et_newpwd;
	private Button btn_send, btn_ok;
	private String username, code;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		// Selects unread messages (read=0) whose sender starts with 1069, newest first, so the
		// first cursor row is the latest matching SMS.
		content = new SmsContent(new Handler(), new String[] { "_id", "address",
				"read", "body" }, "address like ?  and read=?", new String[] {
				"1069%", "0" }, "_id desc", this);
		// Observes the whole SMS URI including descendants, so any change under it triggers
		// onChange. onDestroy unregisters this observer.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
		content.setChangeListener(new SmsContent.OnChangeListener() {

			@Override
			public void onChange(boolean selfChange) {
				Cursor cursor = content.getCursor();
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					// Moves from before-first onto the first row, which is the newest match
					// because of the _id desc ordering.
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					et_code.setText("");
					// The code extracted from the message body replaces whatever the user had
					// typed.
					et_code.setText(Utils.getDynamicPasss(smsBody));
				}
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// time is created in initView during onCreate, so it is set by now. Cancelling stops
		// further ticks from touching the button after the screen is gone.
		time.cancel();
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		btn_send.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// 60000 ms in total with a tick every 1000 ms gives the 60-second resend wait.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendCode();
			break;
		case R.id.btn_ok:
			modifyPwd();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and only the first failing one is shown: empty phone, invalid
	 * phone format, empty code, empty new password, then a password under 6 characters. The reset
	 * request is sent only when every check passes.
	 */
	private void modifyPwd() {
		code = et_code.getText().toString().trim();
		username = et_username.getText().toString().trim();
		String newpwd = et_newpwd.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_empty,
					Toast.LENGTH_SHORT).show();
		} else if (!ZrzbUtils.isPhoneNOValid(username)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_error,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			UIHelper.showToast(getApplicationContext(), "验证码不能为空");
		} else if (TextUtils.isEmpty(newpwd)) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_new_empty);
		} else if (newpwd.length() < 6) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_old_less);
		} else {
			FindPwdManager manager = new FindPwdManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

				@Override
				public void OnStart() {
					// The loading dialog opened here is closed in OnRequestEnd.
					UIHelper.showDialog(ForgetPwdActivity.this);
				}

				@Override
				public void OnError(String error) {
					// Supplies paserError with texts for server codes 409 and 404. An empty error
					// shows nothing.
					if (!TextUtils.isEmpty(error)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("409", "验证码不正确或者已经过期");
						map.put("404", "用户不存在");
						UIHelper.showToast(ForgetPwdActivity.this,
								ZrzbUtils.paserError(error, map));
					}
				}

				@Override
				public void OnSucceed() {
					UIHelper.showToast(getApplicationContext(), "修改密码成功");
					// The screen closes only on success; after an error it stays open for another
					// attempt.
					finish();
				}

				@Override
				public void OnEnd(Object result) {

				}

				@Override
				public void OnRequestEnd() {
					UIHelper.dismissDialog();
				}
			});
			manager.findPwd(code, username, newpwd);
		}

	}

	/**
	 * Applies the same two phone checks as modifyPwd, then requests a code for the findpassword
	 * purpose.
	 */
	private void sendCode() {
		String phone = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_empty,
					Toast.LENGTH_SHORT).show();
		} else if (!ZrzbUtils.isPhoneNOValid(phone)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_error,
					Toast.LENGTH_SHORT).show();
		} else {
			GetValidateCodeManager manager = new GetValidateCodeManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
					if (!TextUtils.isEmpty(error)) {
						UIHelper.showToast(getBaseContext(),
								ZrzbUtils.paserError(error));
					}
				}

				@Override
				public void OnEnd(Object result) {
				}

				@Override
				public void OnSucceed() {
					UIHelper.showToast(getBaseContext(),
							R.string.zrzb_get_code_ok);
					// The countdown starts only after the server accepts the request, so a failed
					// request leaves the button usable.
					time.start();
				}

				@Override
				public void OnRequestEnd() {
				}
			});

			manager.getValidateCode(phone, "findpassword");
		}
	}
	
	/**
	 * Countdown that keeps the send button unclickable while it runs and restores its label and
	 * clickability when it ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send.setText("获取验证码");
			btn_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send.setClickable(false);
			// Integer division truncates: 59500 ms left shows as 59 seconds.
			btn_send.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}
}
