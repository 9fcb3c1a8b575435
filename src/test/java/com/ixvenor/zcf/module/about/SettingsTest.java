/*
 * Walks from the home screen's 个人中心 tab into settings and each screen it links to. Those are about
 * us, notices, help, contact and feedback, checked against stub server data. openSettings, click
 * and loadedList are static helpers that BrowserActivityTest also uses. click returns the next
 * intent the activity started, and each test then builds that screen from the intent. loadedList
 * polls the view tree until a ListView with rows is found.
 */
package com.ixvenor.zcf.module.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心 → settings → about us, notices, help, contact, feedback. */
public class SettingsTest extends AppTestBase {

	/** Home → tab 个人中心 → the title's settings icon. */
	static ActivitySettings openSettings() {
		// The home screen is set up fully so its bottom tab bar and title exist.
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		// The 个人中心 tab must be selected before its title shows the settings icon.
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		// The settings icon is looked up by the mipmap resource id the app gives it.
		home.findViewById(R.mipmap.personinfo_setting).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivitySettings.class.getName(), next.getComponent().getClassName());
		// Settings is built from the very intent home started, so its extras are the real ones.
		return Robolectric.buildActivity(ActivitySettings.class, next).setup().get();
	}

	/** Clicks a row and returns the screen it starts. */
	static Intent click(android.app.Activity activity, View row) {
		// The row's click starts the next screen, and the shadow records it.
		row.performClick();
		// Returns null when the click started nothing, so the caller's assertions would fail on
		// it.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the list shows rows, then returns it. */
	public static ListView loadedList(final android.app.Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand the found list back out.
		final ListView[] list = new ListView[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list is searched again on every poll, because it may be added to the tree
				// only after the data arrives.
				list[0] = find(activity.getWindow().getDecorView());
				// Having children means rows are laid out, not only that the list exists.
				return list[0] != null && list[0].getChildCount() > 0;
			}
		});
		// The list is the one the last successful poll found.
		return list[0];
	}

	/**
	 * Depth-first search returning the first ListView in child order, or null when there is none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				// Children are searched in order and the first match wins.
				ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Runs logged out, so the logout button is hidden, then opens each linked screen in turn.
	 */
	@Test
	public void settingsOpenAboutNoticesHelpAndContact() throws Exception {
		ActivitySettings settings = openSettings();
		// The about row shows the app version, v1.0.0.
		assertTrue(visibleTexts(settings).contains("当前版本v1.0.0"));
		// logged out: no logout button
		assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());

		// 关于我们 (gywm) opens the in-app browser.
		Intent about = click(settings, settings.findViewById(R.id.gywm));
		assertEquals(BrowserActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		// The about page is the InfoDetail page with type=3.
		assertTrue(about.getStringExtra("url").endsWith("/mobile/info/InfoDetail?type=3"));

		// notices from the server, a row opens its page
		ActivityNoticeList notices = Robolectric.buildActivity(ActivityNoticeList.class,
				click(settings, settings.findViewById(R.id.gfgg))).setup().get();
		// loadedList waits until the server's notices are shown.
		ListView list = loadedList(notices);
		// The first stored notice should be the first row.
		Store.Article notice = server.state().notices.get(0);
		// The adapter holds exactly as many rows as the server has notices.
		assertEquals(server.state().notices.size(), list.getAdapter().getCount());
		assertTrue(visibleTexts(notices).contains(notice.title));
		// Tapping the first notice row opens its page.
		Intent page = click(notices, list.getChildAt(0));
		assertEquals(notice.title, page.getStringExtra("title"));
		// The page URL is the notice's id appended to /Mobile/Info/Notice/.
		assertEquals(server.baseUrl() + "/Mobile/Info/Notice/" + notice.id, page.getStringExtra("url"));

		// The help list (sybz) is built from the intent its row starts.
		ActivityHelpList help = Robolectric.buildActivity(ActivityHelpList.class,
				click(settings, settings.findViewById(R.id.sybz))).setup().get();
		// The help list also loads every server question.
		list = loadedList(help);
		assertEquals(server.state().questions.size(), list.getAdapter().getCount());
		// Row 1 is used so that both the title and the row position are checked.
		page = click(help, list.getChildAt(1));
		assertEquals(server.state().questions.get(1).title, page.getStringExtra("title"));

		// contact: dial, QR panel, long press saves the picture
		ActivityContactUs contact = Robolectric.buildActivity(ActivityContactUs.class,
				click(settings, settings.findViewById(R.id.lxkf))).setup().get();
		// boda starts a dial intent and does not place a call.
		Intent dial = click(contact, contact.findViewById(R.id.boda));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The stub number is passed as a tel: URI.
		assertEquals("tel:000-00000000", dial.getDataString());
		// guanzhu opens the 关注我们 panel inside the same screen.
		contact.findViewById(R.id.guanzhu).performClick();
		assertTrue(visibleTexts(contact).contains("关注我们"));
		// External storage is reported mounted so the picture can be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A long press on the QR picture asks whether to save it.
		contact.findViewById(R.id.wxgz).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts the save.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save finishes on the main looper, so it is drained before the file is checked.
		ShadowLooper.idleMainLooper();
		// The picture is saved under sampleapp/release on external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "sampleapp/release/示例应用微信公众二维码.jpeg");
		assertTrue(saved.length() > 0);
		// The app's first broadcast asks the media scanner to pick up the file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(contact).getBroadcastIntents().get(0).getAction());
		// The first Back only closes the QR panel and leaves the activity running.
		contact.onBackPressed();
		assertFalse(contact.isFinishing());
		// After the first Back the contact screen's own 联系客服 content shows again.
		assertTrue(visibleTexts(contact).contains("联系客服"));
		// The second Back, with the panel closed, finishes the screen.
		contact.onBackPressed();
		assertTrue(contact.isFinishing());
	}

	/**
	 * Feedback needs a login, whose phone fills the contact field and is stored with the
	 * suggestion.
	 */
	@Test
	public void feedbackIsStoredWithMailAndPhoneAndEmptyIsRefused() throws Exception {
		// The login result is ignored, and the test polls isLogin below instead.
		AccessCtrl.login("13800000000", "123456", true, new AccessCtrl.LoginResponse() {
			public void onCompleted(boolean isSuccess, String msg) {
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AccessCtrl.isLogin();
			}
		});
		// Settings is opened only after the login has completed.
		ActivitySettings settings = openSettings();
		final ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class,
				click(settings, settings.findViewById(R.id.yjfk))).setup().get();
		android.widget.TextView email = (android.widget.TextView) feedback.findViewById(R.id.email);
		// The contact field starts with the logged-in phone.
		assertEquals("13800000000", email.getText().toString());

		// Submit is the first child of the title bar's layout3.
		View submit = feedback.getTitleView().layout3.getChildAt(0);
		submit.performClick();
		// An empty message is refused on the client.
		assertEquals("请填写您要提交的意见", ShadowToast.getTextOfLatestToast());
		// The empty message never reaches the server.
		assertTrue(server.state().suggestions.isEmpty());

		email.setText("me@example.com");
		((android.widget.TextView) feedback.findViewById(R.id.msg)).setText("希望增加更多房源");
		// The contact field now holds an email, and the message is filled in.
		submit.performClick();
		// The screen closes once the server accepts the feedback.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		Store.Suggestion s = server.state().suggestions.get(0);
		assertEquals("希望增加更多房源", s.content);
		assertEquals("me@example.com", s.email);
		// The mobile comes from the session, not from the contact field that was changed to an
		// email.
		assertEquals("13800000000", s.mobile);
	}
}
