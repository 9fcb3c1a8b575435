/*
 * Signs a user in with account and password and, on success, stores the session and leaves the
 * screen. Input comes either from the two text fields through toLogin() or from the registration
 * screen's result through onActivityResult, and both paths end in toLogin(account, password). A
 * successful reply saves the account, a login flag and the OperationResult, broadcasts a login
 * intent, sets result 400 and binds push. It then may open the page named by the settingItem extra
 * and reads the saved result back. The screen finishes when the LoginActivityReader request
 * completes.
 */
package com.ixvenor.zcf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronor.base.AppContextBase;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.BindManager;
import com.ixvenor.zcf.reader.LoginActivityReader;
import com.ixvenor.zcf.reader.LoginReader;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.views.ComTitleView;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvenor.zcf.utils.QuestCode;

public class LoginActivity extends OldActivityBase implements OnClickListener {
	/**
	 * Handed to setResult after every successful login so the caller can tell a login happened.
	 */
	private static final int RESULT_LOGIN_BEFORE_SHARE = 400;
	private EditText etAccount, etPassword;
	private ComTitleView comTitleView;
	/**
	 * Taken from the "settingItem" intent extra, 0 when absent; goToSettingItem opens no page for
	 * 0.
	 */
	private int settingItem;

	private Button btnLogin;// 登陆
	private TextView btnNewUser;// 注册
	private TextView btn_forget_pwd;// 忘记密码
	/**
	 * Set only when credentials come back from registration; it stops goToSettingItem from opening
	 * a page after that login.
	 */
	private boolean isRegist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		comTitleView.setOnLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is finished first and the soft keyboard is then hidden using the
				// decor view's window token, if a decor view exists.
				LoginActivity.this.finish();
				// 返回并关闭软键盘
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		settingItem = getIntent().getIntExtra("settingItem", 0);

		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_pwd);
		etAccount.setText(AppPreference.I().getAccount());
		etAccount.setSelection((AppPreference.I().getAccount()).length());

		btnLogin = (Button) this.findViewById(R.id.btn_login);
		btnNewUser = (TextView) this.findViewById(R.id.btn_new_user);
		btn_forget_pwd = (TextView) this.findViewById(R.id.btn_forget_pwd);

		btnLogin.setOnClickListener(this);
		btnNewUser.setOnClickListener(this);
		// 忘记密码
		btn_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登录
			toLogin();
			break;
		case R.id.btn_forget_pwd:// 忘记密码
			toForget();
			break;
		case R.id.btn_new_user:// 注册
			toRegist();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs in only when registration reports success and returns an intent with the "username"
		// and "pwd" extras; any other result is passed straight on to the superclass.
		if (requestCode == QuestCode.Login_To_Regist
				&& resultCode == QuestCode.Regist_Success) {
			if (data != null) {
				isRegist = true;
				String username = data.getStringExtra("username");
				String pwd = data.getStringExtra("pwd");
				toLogin(username, pwd);
				AppContext.setHomeActivityIndex(0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击忘记密码
	 */
	private void toForget() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivityForResult(intent, QuestCode.Login_To_Forget);
	}

	/**
	 * 点击注册
	 */
	private void toRegist() {
		Intent intent = new Intent(this, RegistActivity.class);
		startActivityForResult(intent, QuestCode.Login_To_Regist);
	}

	/**
	 * Sends a LoginReader request; a reply counts as a login only when it holds an OperationResult
	 * with a non-empty access token, and anything else shows the login-failure toast.
	 */
	public void toLogin(final String account, final String password) { // 登陆接口
		new ConnectionTast(this) {
			@Override
			public String initError(String errowMsg) {
				// 从服务端返回的 JSON 中取出错误描述
				if (Judge.StringNotNull(errowMsg)) {
					try {
						JSONObject j = new JSONObject(errowMsg);
						// If the error text is JSON, it is replaced by its error_description
						// value; a missing key yields the text "null", and text that is not JSON
						// is returned unchanged.
						errowMsg = "" + j.opt("error_description");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppContextBase.log("Reader", "error:" + errowMsg);
				}
				return errowMsg;
			}
		}.excute(new LoginReader(account, password), new ReaderCallBack() {

			@Override
			public void doSuccess(ReaderBase reader) {
				LoginReader re = (LoginReader) reader;
				OperationResult result = re.getResult();
				if (null != result && Judge.StringNotNull(result.getAccess_token())) {
					// 记住账号
					AppPreference.I().setAccount(account);
					// 记住登录状态
					AppPreference.I().setLogin(true);
					// Stored under the key "OperationResult", which next() reads back later in
					// this same callback.
					AppContext.I.saveObject(result, OperationResult.class.getSimpleName());
					Utils.loadMsgCountAndCompare();
					// A message flag saved as "zcf.hasmessage.logout" is moved back to
					// "zcf.hasmessage" and then cleared.
					if (AppPreference.I().getBoolean("zcf.hasmessage.logout", false)) {
						AppPreference.I().putBoolean("zcf.hasmessage", true);
						AppPreference.I().putBoolean("zcf.hasmessage.logout", false);
					}
					Intent intent = new Intent("com.ixvenor.zcf.login");
					sendBroadcast(intent);
					LoginActivity.this.setResult(RESULT_LOGIN_BEFORE_SHARE);
					bindUser();
					if (!isRegist) {
						goToSettingItem();
					}
					// This request finishes the activity when it completes, so it runs after
					// setResult and any page started by goToSettingItem.
					joinLoginActivity();
					next();
				} else {
					UIHelper.showToast(LoginActivity.this, R.string.zrzb_login_fail);
				}
			}
		});
	}

	public void joinLoginActivity() {
		ConnectionTast tast = new ConnectionTast(this) {
		};
		LoginActivityReader reader = new LoginActivityReader();
		tast.excute(reader, new ReaderCallBack() {

			@Override
			public void doStart() {
			}

			@Override
			public void doSuccess(ReaderBase reader) {
			}

			@Override
			public void doException(String msg) {
			}

			@Override
			public void doFail(ReaderBase reader) {
			}

			// The screen closes here; the other callbacks of this request do nothing.
			@Override
			public void doComplete(ReaderBase reader) {
				super.doComplete(reader);
				LoginActivity.this.finish();
			}

		});
	}

	/**
	 * The account is checked before the password and neither is trimmed, so text made only of
	 * spaces still goes to the server.
	 */
	private void toLogin() {
		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();

		if (TextUtils.isEmpty(account)) {
			UIHelper.showToast(getApplicationContext(), "手机号不能为空");
		} else if (TextUtils.isEmpty(password)) {
			UIHelper.showToast(getApplicationContext(), "密码不能为空");
		} else {
			toLogin(account, password);
		}
	}

	protected void goToSettingItem() {
		// Maps the settingItem extra to a page. Values 5 and 9 both open the reward list, and 8, 0
		// or any value not listed opens nothing.
		switch (settingItem) {
		case 1:// 查看计划
			Intent my_score_detail_intent = new Intent(this, MyPlanActivity_.class);
			startActivity(my_score_detail_intent);
			break;
		case 2:
			Intent my_plan_intent = new Intent(this, MyScoreActivity_.class);
			startActivity(my_plan_intent);
			break;
		case 3:
			Intent MyAgentList_intent = new Intent(this, MyAgentListActivity_.class);
			startActivity(MyAgentList_intent);
			break;
		case 4:// 我的收藏
			Intent person_info_intent = new Intent(this, CollectionActivity.class);
			startActivity(person_info_intent);
			break;
		case 5:
			Intent message_intent = new Intent(this, MyAccountRewardActivity_.class);
			startActivity(message_intent);
			break;
		case 6:// 我的消息
			// The unread-message flag is cleared before the message list is opened.
			AppPreference.I().putBoolean("zcf.hasmessage", false);
			Intent collection_intent = new Intent(this, MyMsgActivity_.class);
			startActivity(collection_intent);
			break;
		case 7:// 个人信息
			Intent msg = new Intent(this, PersonInfoActivity.class);
			startActivity(msg);
			break;
		case 9://我的奖励
			Intent MyAccountRewardActivity__intent = new Intent(this, MyAccountRewardActivity_.class);
			startActivity(MyAccountRewardActivity__intent);			
			break;
		case 10://促销活动
			Intent PromotionsActivity__intent = new Intent(this, PromotionsActivity_.class);
			startActivity(PromotionsActivity__intent);			
			break;
			
		default:
			break;
		}
	}

	private void next() {
		OperationResult result = (OperationResult) AppContext.I.readObject(OperationResult.class.getSimpleName());
		// Calls chenkUser only when the stored result exists and has an access token.
		if (null != result && result.getAccess_token() != null) {
			chenkUser();
		}
	}

	private void chenkUser() {
	}

	public void bindUser() {// 绑定推送
		// Registers for push only when Utils.hasBind allows it for this context; the listener
		// ignores the outcome apart from a log line on success.
		if (Utils.hasBind(LoginActivity.this)) {
			BindManager manager = new BindManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnEnd(String result) {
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

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including right after onCreate, so whenever the screen becomes
		// visible the account shows the saved one and the password is empty.
		etAccount.setText(AppPreference.I().getAccount());
		etAccount.setSelection(etAccount.getText().length());
		etPassword.setText("");
		etAccount.requestFocus();
	}
}
