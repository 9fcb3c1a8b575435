package com.ixvenor.zcf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.zcf.core.http.AccessCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Starts the stand-in server on 127.0.0.1 and points the app's host setting at it. */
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
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 10 s");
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
}
