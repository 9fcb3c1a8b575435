/*
 * Logs in, logs out through the settings screen, then uses the 个人中心 login gate. The first half
 * checks that logout clears the session on the client and server and empties the saved login
 * cache. The second half shows that 我的账户 refuses while logged out, opens an empty login screen,
 * and after logging in goes on to the screen it was for. It reuses AccountTest's helpers, so the
 * home controller is paused and resumed to pick up the new login state.
 */
package com.ixvenor.zcf.module.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.pay.AccMainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixvenor.zcf.module.home.AccountTest.logIn;
import static com.ixvenor.zcf.module.home.AccountTest.openPersonCenter;
import static com.ixvenor.zcf.module.home.AccountTest.personCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置 → 退出登录 ends the session; the login gate then asks for a login and goes on after it. */
public class LogoutTest extends AppTestBase {

	/**
	 * The home controller is opened once and reused, so the same 个人中心 must show the logged-out
	 * state after the logout.
	 */
	@Test
	public void logOutThenTheLoginGateLeadsOnAfterLoggingIn() throws Exception {
		// The login asks to keep the session (true), so there is a saved cache for the logout to
		// clear.
		AccessCtrl.login("13800000000", "123456", true, (ok, msg) -> { });
		waitUntil(() -> AccessCtrl.isLogin());
		// The raw token, without "bearer ", is what the stub looks users up by.
		String token = AccessCtrl.getToken().substring("bearer ".length());

		ActivityController<HomeFundActivity> home = openPersonCenter();
		// The settings button is found by the mipmap resource id the app gives it.
		home.get().findViewById(R.mipmap.personinfo_setting).performClick();
		final ActivitySettings settings = start(home.get(), ActivitySettings.class).get();
		settings.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation shows the zrzb_exit_log string resource.
		assertEquals(settings.getString(R.string.zrzb_exit_log), shadowOf(confirm).getMessage().toString());
		// Confirming starts the logout, which closes settings when it completes.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout completes asynchronously, and settings then finishes.
		waitUntil(() -> settings.isFinishing());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// The client no longer counts as logged in.
		assertFalse(AccessCtrl.isLogin());
		// The server no longer maps the old token to a user.
		assertNull(server.state().userForToken(token));
		// The saved login cache is reset to an empty JSON object, so no automatic login can replay
		// it.
		assertEquals("{}", AppData.getString("zcf.access.cache", ""));

		// back on 个人中心: 我的账户 asks for a login first, then opens
		home.pause().resume();
		// After pause and resume the tab reflects the logout and shows statusNoLogin.
		View center = personCenter(home.get());
		assertEquals(View.VISIBLE, center.findViewById(R.id.statusNoLogin).getVisibility());
		// wdzh is the 我的账户 entry, gated on the login.
		center.findViewById(R.id.wdzh).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		LoginActivity login = start(home.get(), LoginActivity.class).get();
		// The login screen opened after a logout does not fill in the user name.
		assertEquals("", text(login, R.id.txtUserName));
		logIn(login, "13800000000", "123456");
		// After logging in, the screen goes on to AccMainActivity, the one 我的账户 asked for.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AccMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(AccessCtrl.isLogin());
	}
}
