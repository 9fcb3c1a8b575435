/*
 * Covers login, SMS-code registration, re-login after a server 401, and password reset against the
 * stub server. The remaining tests check the input rules each screen enforces on the client and
 * the refusals that come from the server. openPersonCenter, personCenter and logIn are public
 * static helpers that LogoutTest also uses. SmsInbox is a real in-memory SQLite table behind the
 * sms authority, so the app's own SMS query and change observer run on it. tapAndToast resets the
 * toasts first, so a wait can only match a toast from its own tap.
 */
package com.ixvenor.zcf.module.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.settings.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register with an SMS code, re-login after a 401, reset a forgotten password. */
public class AccountTest extends AppTestBase {

	/** Home → tab 2 "个人中心". */
	public static ActivityController<HomeFundActivity> openPersonCenter() {
		// The controller is returned, not the activity, so callers can pause and resume it later.
		ActivityController<HomeFundActivity> home = Robolectric.buildActivity(HomeFundActivity.class).setup();
		home.get().findViewById(R.id.id_tab_bottom_wode).performClick();
		// The tab switch is committed on the main looper, which is drained so the 个人中心 fragment
		// exists on return.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * Returns the root view of the first PersonCenterActivity fragment in the home screen.
	 */
	public static View personCenter(HomeFundActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonCenterActivity) {
				return f.getView();
			}
		}
		// Fails the test when the tab has not been added.
		throw new AssertionError("no 个人中心 tab");
	}

	/** Types the login and taps 登录; waits until the screen closes. */
	public static void logIn(final LoginActivity login, String user, String password) throws Exception {
		// type fills each field the way a user's input would.
		type(login, R.id.txtUserName, user);
		type(login, R.id.txtPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// The screen closes only on a successful login, so the wait is also the success check.
		waitUntil(() -> login.isFinishing());
	}

	/**
	 * Reaches the login screen the way a user does, from the 个人中心 tab.
	 */
	private static LoginActivity openLogin() throws Exception {
		HomeFundActivity home = openPersonCenter().get();
		personCenter(home).findViewById(R.id.btnLogin).performClick();
		return start(home, LoginActivity.class).get();
	}

	/**
	 * Clears earlier toasts so waitToast cannot match one left over from before this tap.
	 */
	private static void tapAndToast(android.app.Activity a, int id, final String toast) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitToast(toast);
	}

	/**
	 * The raw token, without "bearer ", is what the stub maps to a user.
	 */
	private String token() {
		return AccessCtrl.getToken().substring("bearer ".length());
	}

	@Test
	public void logInFromPersonCenterAndLauncherReplaysTheSavedLogin() throws Exception {
		// The launcher runs first while nothing is saved, so no login is restored.
		StartTest.runLauncher();
		assertFalse(AccessCtrl.isLogin());
		ActivityController<HomeFundActivity> home = openPersonCenter();
		View center = personCenter(home.get());
		assertEquals(View.VISIBLE, center.findViewById(R.id.statusNoLogin).getVisibility());
		center.findViewById(R.id.btnLogin).performClick();
		LoginActivity login = start(home.get(), LoginActivity.class).get();
		// 自动登录 is ticked by default.
		assertTrue(((CheckBox) login.findViewById(R.id.ckAutoLogin)).isChecked());
		logIn(login, "13800000000", "123456");

		// The new token maps to the same stored user object.
		assertSame(server.state().userByPhone("13800000000"), server.state().userForToken(token()));
		// Pausing and resuming refreshes the tab with the login.
		home.pause().resume();
		final TextView welcome = (TextView) center.findViewById(R.id.txtWelcome);
		// The welcome line masks the middle of the phone: 138*****000.
		waitUntil(() -> welcome.getText().toString().equals("您好！\n138*****000"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.statusLogin).getVisibility());

		// a new start: the token is gone, the ticked 自动登录 kept the login for the launcher
		AccessCtrl.reset(false);
		// The launcher replays the saved login and shows 自动登录成功.
		StartTest.runLauncher();
		assertTrue(AccessCtrl.isLogin());
		assertTrue(ShadowToast.showedToast("自动登录成功"));
	}

	/** The phone's SMS inbox: a real table the app's query runs on. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static so every instance the framework creates uses the one table.
		 */
		static SQLiteDatabase db;

		public boolean onCreate() {
			// create(null) opens an in-memory database, fresh each time the provider is set up.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table sms (_id integer primary key, address text, read integer, body text)");
			return true;
		}

		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
			return db.query("sms", cols, where, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			db.insert("sms", null, values);
			getContext().getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
			// Returns the given URI rather than a row URI.
			return uri;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Inserts an unread message as if it had just arrived.
	 */
	private static void receiveSms(String from, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", from);
		sms.put("read", 0);
		sms.put("body", body);
		// Goes through the resolver so the provider's notify fires as it would for a real SMS.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	@Test
	public void registerWithTheSmsCodeThenLoggedIn() throws Exception {
		// Registers the provider under the sms authority before the registration screen starts
		// watching it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		LoginActivity login = openLogin();
		login.findViewById(R.id.btnRegister).performClick();
		ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
		// The login screen starts registration for a result with request code 10009.
		assertEquals(10009, req.requestCode);
		// The registration screen is built from that intent, so its result can be handed back to
		// the login screen.
		final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, req.intent).setup().get();

		type(regist, R.id.et_username, "13912345678");
		tapAndToast(regist, R.id.btnSendCode, "获取验证码成功,请注意查收短信验证码");
		// After a code is sent, the button shows a countdown starting with 请等待.
		assertTrue(text(regist, R.id.btnSendCode).startsWith("请等待"));
		// the code arrives by SMS and fills itself in; a later message from another sender is not taken
		String code = server.state().lastCode("13912345678");
		// The first message, from the code's sender, carries the code.
		receiveSms("10690000", "【示例】您的注册验证码为" + code + "，10分钟内有效。");
		// A later message from another sender must not overwrite the filled-in code.
		receiveSms("95588", "您尾号1234的账户收入100000元");
		// The app reads the code out of the message and fills et_code.
		assertEquals(code, text(regist, R.id.et_code));

		type(regist, R.id.et_pwd, "abc12345");
		// The invite code is stored on the new user.
		type(regist, R.id.et_tjm, "INV8");
		regist.findViewById(R.id.btn_regist).performClick();
		waitUntil(() -> regist.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// Registration finishes with result code 10011.
		assertEquals(10011, shadowOf(regist).getResultCode());

		// the login screen logs in with what the registration handed back
		shadowOf(login).receiveResult(req.intent, 10011, shadowOf(regist).getResultIntent());
		// Handing back the result makes the login screen log in with the returned credentials.
		waitUntil(() -> AccessCtrl.isLogin());
		assertTrue(login.isFinishing());
		Store.User user = server.state().userByPhone("13912345678");
		assertSame(user, server.state().userForToken(token()));
		// The invite code typed at registration is stored as invitedBy.
		assertEquals("INV8", user.invitedBy);
	}

	/**
	 * The server drops the token, and the next request's 401 sends the user to log in again.
	 */
	@Test
	public void staleTokenBringsBackTheLoginScreen() throws Exception {
		// The callback is ignored, and isLogin is polled instead.
		AccessCtrl.login("13800000000", "123456", true, (ok, msg) -> { });
		waitUntil(() -> AccessCtrl.isLogin());
		// Revokes the token on the server while the client still holds it.
		server.state().logout(token());

		// 个人中心 asks for the profile: the server answers 401
		openPersonCenter();
		// The 401 on the profile request clears the client's login.
		waitUntil(() -> !AccessCtrl.isLogin());
		assertTrue(ShadowToast.showedToast("登录信息已失效，请重新登陆！"));
		// The login screen is started from the application, so it needs FLAG_ACTIVITY_NEW_TASK.
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
		assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
		// The re-login screen keeps the last user name.
		assertEquals("13800000000", text(login, R.id.txtUserName));
		// Back while logged out goes home
		login.onBackPressed();
		// Back while logged out starts home with CLEAR_TOP instead of leaving an empty stack.
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeFundActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		logIn(login, "13800000000", "123456");
		// Logging in again gives a token the server knows.
		assertNotNull(server.state().userForToken(token()));
	}

	/**
	 * Reset the password with an SMS code; only the new password works afterwards.
	 */
	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.btnForgetPwd).performClick();
		ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
		// Password reset is started for a result with request code 10010.
		assertEquals(10010, req.requestCode);
		final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, req.intent).setup().get();

		type(forget, R.id.et_username, "13800000000");
		tapAndToast(forget, R.id.btnSendCode, "获取验证码成功,请注意查收短信验证码");
		// The code is taken from the stub, with no SMS involved.
		type(forget, R.id.et_code, server.state().lastCode("13800000000"));
		type(forget, R.id.et_newpwd, "newpass9");
		forget.findViewById(R.id.btn_ok).performClick();
		// The reset screen closes once the server accepts the new password.
		waitUntil(() -> forget.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		type(login, R.id.txtUserName, "13800000000");
		type(login, R.id.txtPassword, "123456");
		// The old password is refused by the server.
		tapAndToast(login, R.id.btnLogin, "用户名或密码错误");
		logIn(login, "13800000000", "newpass9");
		assertTrue(AccessCtrl.isLogin());
	}

	/**
	 * Every refusal here comes from client checks, and the asserts at the end prove nothing
	 * reached the server.
	 */
	@Test
	public void screensRefuseBadInputBeforeAsking() throws Exception {
		// Built directly, so no result goes back to a login screen.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// An empty phone is refused before any code is sent.
		tapAndToast(regist, R.id.btnSendCode, "手机号码不能为空");
		// Eleven digits but not a valid mobile number, so it is refused.
		type(regist, R.id.et_username, "12345678901");
		tapAndToast(regist, R.id.btnSendCode, "手机号码不合法");
		// The button keeps its label, so no countdown started.
		assertEquals("获取验证码", text(regist, R.id.btnSendCode));

		// The protocol box starts ticked, and this click unticks it.
		regist.findViewById(R.id.cb_protocal).performClick();
		type(regist, R.id.et_username, "13912345678");
		type(regist, R.id.et_pwd, "abc12345");
		type(regist, R.id.et_code, "123456");
		tapAndToast(regist, R.id.btn_regist, "您没有同意用户协议");
		// Ticks the protocol box again so the later checks are reached.
		regist.findViewById(R.id.cb_protocal).performClick();
		type(regist, R.id.et_username, "");
		tapAndToast(regist, R.id.btn_regist, "电话号码不能为空");
		// Ten digits is refused as invalid.
		type(regist, R.id.et_username, "1391234567");
		tapAndToast(regist, R.id.btn_regist, "手机号码不合法");
		type(regist, R.id.et_username, "13912345678");
		// Five characters is below the six-character minimum.
		type(regist, R.id.et_pwd, "abc12");
		tapAndToast(regist, R.id.btn_regist, "密码位数不能小于6位");
		type(regist, R.id.et_pwd, "abc123");
		// An empty code is refused last, once everything else is valid.
		type(regist, R.id.et_code, "");
		tapAndToast(regist, R.id.btn_regist, "验证码不能为空");

		// The reset screen checks the code before the password length.
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_username, "13800000000");
		tapAndToast(forget, R.id.btn_ok, "验证码不能为空");
		type(forget, R.id.et_code, "123456");
		type(forget, R.id.et_newpwd, "12345");
		tapAndToast(forget, R.id.btn_ok, "密码位数不能小于6位");

		// The login screen checks the user name, then the password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tapAndToast(login, R.id.btnLogin, "用户名不能为空！");
		type(login, R.id.txtUserName, "13800000000");
		tapAndToast(login, R.id.btnLogin, "密码不能为空！");

		// No code was sent and no user created for the new phone.
		assertNull(server.state().lastCode("13912345678"));
		assertNull(server.state().userByPhone("13912345678"));
	}

	/**
	 * Server-side refusals: a wrong password, a phone that is already registered, and a wrong
	 * code.
	 */
	@Test
	public void serverRefusesWrongPasswordTakenPhoneAndWrongCode() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.txtUserName, "13800000000");
		type(login, R.id.txtPassword, "654321");
		// The server refuses 654321, and the screen stays open.
		tapAndToast(login, R.id.btnLogin, "用户名或密码错误");
		assertFalse(AccessCtrl.isLogin());
		assertFalse(login.isFinishing());

		// A code can be requested for an already registered phone; the refusal only comes at
		// registration.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.et_username, "13800000000");
		tapAndToast(regist, R.id.btnSendCode, "获取验证码成功,请注意查收短信验证码");
		type(regist, R.id.et_code, server.state().lastCode("13800000000"));
		type(regist, R.id.et_pwd, "abc12345");
		tapAndToast(regist, R.id.btn_regist, "该手机号已注册");

		type(regist, R.id.et_username, "13912345678");
		tapAndToast(regist, R.id.btnSendCode, "获取验证码成功,请注意查收短信验证码");
		// The code really sent to the new phone.
		String code = server.state().lastCode("13912345678");
		// Picks a code certain to differ from the one sent.
		type(regist, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		tapAndToast(regist, R.id.btn_regist, "验证码错误");
		// A wrong code creates no user.
		assertNull(server.state().userByPhone("13912345678"));
		assertFalse(regist.isFinishing());

		// without 自动登录 nothing is kept for the next start
		((CheckBox) login.findViewById(R.id.ckAutoLogin)).setChecked(false);
		// Logs in on the screen left open by the failed attempt, with 自动登录 unticked.
		logIn(login, "13800000000", "123456");
		// Without 自动登录 the saved cache stays an empty JSON object.
		assertEquals("{}", AppData.getString("zcf.access.cache", ""));
	}
}
