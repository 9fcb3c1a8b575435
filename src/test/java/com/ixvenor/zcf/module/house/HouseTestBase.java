package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.SettingsTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.HouseStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the house tests: the loaded list's rows, a pick in the latest picker, the house state. */
public abstract class HouseTestBase extends AppTestBase {
	static final String DEMO = "13800000000";
	static final String VERIFIED = "13900000000";

	HouseStore houses() {
		return server.state().houses;
	}

	/** The texts of each row of the screen's list, once it has rows. */
	static List<List<String>> rows(android.app.Activity a) throws Exception {
		ListView list = SettingsTest.loadedList(a);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Opens the page of the first house of the list of a type as a list row does, with the page loaded. */
	HouseBrowserActivity housePage(String type) throws Exception {
		HouseResMainActivity list = Robolectric.buildActivity(HouseResMainActivity.class).setup().get();
		if (!type.equals("新房")) {
			list.findViewById(R.id.mHouseType).performClick();
			pick(type);
		}
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("共"));
		SettingsTest.loadedList(list).getChildAt(0).performClick();
		HouseBrowserActivity page = start(list, HouseBrowserActivity.class).get();
		WebView web = webView(page.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return page;
	}

	/** Calls a method of the page's JavaScript bridge "agent" as the page's script does. */
	static Object agent(HouseBrowserActivity page, String method, Object... args) throws Exception {
		Object agent = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("agent");
		for (Method m : agent.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				Object ret = m.invoke(agent, args);
				ShadowLooper.idleMainLooper();
				return ret;
			}
		}
		throw new AssertionError("no agent." + method);
	}

	/** Builds the activity an intent the app started names. */
	static <T extends android.app.Activity> T start(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The last shown dialog of this class. */
	static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (type.isInstance(dialogs.get(i))) {
				return type.cast(dialogs.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The text of a TextView of a dialog. */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's text button (e.g. 确定) of an activity. */
	static void titleButton(android.app.Activity a, String text) {
		viewWithText(a.findViewById(R.id.title), text).performClick();
	}

	/** Taps the row showing this label in the latest dialog's option list. */
	static void pick(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.mListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}
}
