package com.ixvenor.zcf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvenor.zcf.core.http.AccessCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on 127.0.0.1 and points the app's host setting at it; holds the helpers the screen tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	/** One port for the whole run: the app keeps URLs built from the host in static fields (UrlHelp). */
	private static int port;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(port);
		port = server.port();
		ShadowSystemProperties.override("persist.env.host", server.baseUrl());
		AccessCtrl.reset(false);
		// AppData keeps the preferences of the first Application it saw; each test has a new one
		java.lang.reflect.Field pref = AppData.class.getDeclaredField("pref");
		pref.setAccessible(true);
		pref.set(null, null);
	}

	@After
	public void stopServer() {
		AccessCtrl.reset(false);
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds: the looper's clock moves on 100 ms a turn
	 * (for the app's delayed posts), and real time passes for the HTTP threads.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 30 s");
	}

	/** The texts of the visible TextViews under a view, top to bottom. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	public static List<String> visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Logs a seed user (password 123456) in through AccessCtrl and waits for the token. */
	protected static void login(String phone) throws Exception {
		AccessCtrl.login(phone, "123456", false, (ok, msg) -> { });
		waitUntil(AccessCtrl::isLogin);
	}

	/** Waits for the activity the given one starts, checks its class, and builds it. */
	protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void waitToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Presses 确定 on the latest dialog. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The first visible view showing this text. */
	public static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static WebView webView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
