package com.ixvenor.zcf.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Logs the demo user in and walks from the home screen's tab 个人中心 (PersonCenterActivity). */
public abstract class CenterTestBase extends AppTestBase {
	protected Store.User demo;

	protected void login() throws Exception {
		demo = server.state().userByPhone("13800000000");
		AccessCtrl.login(demo.phone, "123456", true, (ok, msg) -> { });
		waitUntil(AccessCtrl::isLogin);
	}

	/** Verified real name (and optionally a bound card) in the server's state. */
	protected void verify(boolean withCard) {
		demo.info.put("RealName", "张三");
		demo.info.put("IdentityNo", "420102199003071232");
		if (withCard) {
			demo.info.put("RewardAccountBank", "招商银行");
			demo.info.put("RewardAccount", "6225880212345678");
			demo.info.put("RewardAccountName", "招商银行武汉分行");
		}
	}

	/** Home → tab 个人中心, then a tap on the item; returns the home screen. */
	protected HomeFundActivity tapInCenter(int itemId) throws Exception {
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		waitUntil(() -> home.findViewById(itemId) != null && home.findViewById(itemId).isShown());
		home.findViewById(itemId).performClick();
		return home;
	}

	/** Starts the activity the given one started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the visible TextView with this text (a title bar button). */
	protected static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view with text " + text);
		}
		click(v);
	}

	/** Clicks after clearing the toasts shown so far. */
	protected static void click(View v) {
		ShadowToast.reset();
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a toast with this text (the forms answer from the server asynchronously). */
	protected static void expectToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
