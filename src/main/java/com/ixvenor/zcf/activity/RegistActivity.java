package com.ixvenor.zcf.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.ixvenor.zcf.manager.BindManager;
import com.ixvenor.zcf.manager.GetValidateCodeManager;
import com.ixvenor.zcf.manager.RegistManager;
import com.ixvenor.zcf.receiver.SmsContent;
import com.ixvenor.zcf.receiver.SmsContent.OnChangeListener;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.HashMap;
import java.util.Map;
import com.ixvenor.zcf.utils.QuestCode;

public class RegistActivity extends OldActivityBase implements OnClickListener {

	private EditText et_username, et_pwd, et_code, et_tjm;
	private Button btn_getcode, btn_regist;
	private TextView tv_pro, toLogin;
	private ProgressDialog pd;
	private TimeCount time;
	private ComTitleView comTitleView;
	private SmsContent content;
	CheckedTextView cb_protocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// 60 s countdown ticking each second; started only after the server confirms the code was
		// sent.
		time = new TimeCount(60000, 1000);
		comTitleView=(ComTitleView)findViewById(R.id.main_title);
		cb_protocal=(CheckedTextView)findViewById(R.id.cb_protocal);
		// Watch the SMS store for unread messages whose sender starts with "1069", newest first by
		// _id, so an incoming verification code can fill et_code. The observer must be
		// unregistered in onDestroy.
		content = new SmsContent(new Handler(), new String[] { "_id",
				"address", "read", "body" }, " address like ?  and read=?",
				new String[] { "1069%", "0" }, "_id desc", RegistActivity.this);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
		cb_protocal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_protocal.toggle();
			}
		});
		content.setChangeListener(new OnChangeListener() {
			public void onChange(boolean selfChange) {
				Cursor cursor = content.getCursor();
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					// The cursor starts before the first row, so this moves to the newest matching
					// message.
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					// Clearing first replaces any code already typed with the one parsed from the
					// SMS body.
					et_code.setText("");
					et_code.setText(Utils.getDynamicPasss(smsBody));
				}

				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}

			};
		});
		comTitleView.setOnLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The keyboard is hidden through the decor view's window token; peekDecorView
				// returns null if the window has no decor yet.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		et_tjm = (EditText) findViewById(R.id.et_tjm);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_regist = (Button) findViewById(R.id.btn_regist);

		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_pro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_pro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RegistActivity.this,
						BrowserActivity.class);
				intent.putExtra("url",
						 "http://203.0.113.62:80/mobile/info/InfoDetail?type=8");
				intent.putExtra("title", "用户注册服务协议");
				startActivity(intent);
			}
		});
		toLogin = (TextView) findViewById(R.id.toLogin);

		btn_getcode.setOnClickListener(this);
		toLogin.setOnClickListener(this);
		btn_regist.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			getCode();
			break;
		case R.id.btn_regist:
			regist();
			break;
		case R.id.toLogin:
			finish();
			break;

		default:
			break;
		}

	}

	private void regist() {
		String username = et_username.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String tjm = et_tjm.getText().toString().trim();

		// 协议\用户名是否为空\密码是否为空\密码少于6位
		if(!cb_protocal.isChecked()){
			UIHelper.showToast(getBaseContext(), "您没有同意用户协议");
		}else if (TextUtils.isEmpty(username)) {
			UIHelper.showToast(getBaseContext(), R.string.zrzb_phone_empty);
		} else if (!ZrzbUtils.isPhoneNOValid(username)) {

			Toast.makeText(getBaseContext(), R.string.zrzb_phone_error, 0)
					.show();
		} else if (TextUtils.isEmpty(password)) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_tel_empty);
		} else if (password.length() < 6) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_old_less);
		} else if (TextUtils.isEmpty(code)) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_code_empty);
		} else {
			RegistManager manager = new RegistManager();
			manager.setOnWebLoadListener(new OnWebLoadListener<Object>() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String result) {
					// An empty error result shows nothing. 403 and 409 get their own messages;
					// other codes fall back to paserError's handling.
					if (!TextUtils.isEmpty(result)) {
						UIHelper.dismissDialog();
						Map<String, String> errorMap = new HashMap<String, String>();
						errorMap.put("403", "验证码不正确或者已经过期");
						errorMap.put("409", "您已经注册过了");
						UIHelper.showToast(RegistActivity.this, ZrzbUtils
								.paserError(result, errorMap));
					}

				}

				@Override
				public void OnEnd(Object result) {

				}

				@Override
				public void OnSucceed() {

					UIHelper.showToast(RegistActivity.this,
							R.string.zrf_regist_sccussed);
					// 返回username和pwd,登录用
					Intent in = new Intent();
					// Sends back the same trimmed values used for registration, so the caller can
					// log in with them.
					in.putExtra("username", et_username.getText().toString()
							.trim());
					in.putExtra("pwd", et_pwd.getText().toString().trim());
					// The caller identifies a successful registration by result code 10011 and
					// reads "username" and "pwd".
					setResult(QuestCode.Regist_Success, in);
					finish();
				}

				@Override
				public void OnRequestEnd() {

				}
			});
			manager.regist(username, password, code, tjm);

		}

	}

	private void getCode() {
		String phone = et_username.getText().toString().trim();
		// 手机号为空
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_empty, 0)
					.show();
		}
		// 手机号格式不正确
		else if (!ZrzbUtils.isPhoneNOValid(phone)) {
			Toast.makeText(getBaseContext(), R.string.zrzb_phone_error, 0)
					.show();
		} else {
			GetValidateCodeManager manager = new GetValidateCodeManager();
			manager.setOnWebLoadListener(new OnWebLoadListener<Object>() {
				@Override
				public void OnStart() {
					// The dialog is created only when the request starts, so the callbacks check
					// pd for null before dismissing it.
					pd = ProgressDialog.show(RegistActivity.this, null,
							"正在发送...");
				}

				@Override
				public void OnError(String result) {
					if (pd != null) {
						pd.dismiss();
					}
					if (!TextUtils.isEmpty(result)) {
						UIHelper.showToast(getBaseContext(),
								ZrzbUtils.paserError(result));
					}
				}

				@Override
				public void OnEnd(Object result) {
				}

				@Override
				public void OnSucceed() {
					if (pd != null) {
						pd.dismiss();
					}
					UIHelper.showToast(getBaseContext(), R.string.zrzb_get_code_ok);
					time.start();
				}

				@Override
				public void OnRequestEnd() {
				}
			});

			manager.getValidateCode(phone, "register");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and closes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("获取验证码");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long l) {
			// The button stays unclickable from the first tick until onFinish, which blocks repeat
			// code requests during the countdown.
			btn_getcode.setClickable(false);
			// Integer division truncates, e.g. 42,500 ms left shows 42 seconds.
			btn_getcode.setText("请等待" + l / 1000 + "秒");
		}
	}

	public void bindUser() {

		boolean hasBind = Utils.hasBind(this);

		// Binding runs only when Utils.hasBind reports true; the result callbacks do nothing
		// beyond logging on success.
		if (hasBind) {
			// 继续绑定
			BindManager manager = new BindManager();
			manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String msg) {

				}

				@Override
				public void OnEnd(String l) {

				}

				@Override
				public void OnSucceed() {
					Log.e("|||", "----");

				}

				@Override
				public void OnRequestEnd() {

				}
			});
			manager.bind();
		}

	}
}
