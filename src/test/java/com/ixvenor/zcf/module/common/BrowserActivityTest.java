/*
 * Opens a notice's page in BrowserActivity from the notice list and checks the WebView through its
 * Robolectric shadow. It covers the loaded URL and request headers, links loaded in place, the
 * refresh spinner and reload, and Back through history. The WebView sits inside the fragment's
 * SwipeRefreshWebView and is taken as that view's last child. The test feeds the WebViewClient its
 * callbacks and the shadow its history by hand, since neither happens on its own here.
 */
package com.ixvenor.zcf.module.common;

import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.view.SwipeRefreshWebView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.about.ActivityNoticeList;
import com.ixvenor.zcf.module.about.SettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in BrowserActivity: title, url with the request headers, links in place, refresh, Back through history. */
public class BrowserActivityTest extends AppTestBase {

	/**
	 * Runs logged in so the page request carries an Authorization header.
	 */
	@Test
	public void showsPageWithHeadersFollowsLinksRefreshesAndGoesBack() throws Exception {
		// The login callback is ignored, and the wait below polls isLogin.
		AccessCtrl.login("13800000000", "123456", true, new AccessCtrl.LoginResponse() {
			public void onCompleted(boolean isSuccess, String msg) {
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AccessCtrl.isLogin();
			}
		});
		Store.Article notice = server.state().notices.get(0);
		// The URL the browser should load for the first notice.
		String url = server.baseUrl() + "/Mobile/Info/Notice/" + notice.id;
		// reached from a notice row
		ActivityNoticeList notices = Robolectric.buildActivity(ActivityNoticeList.class).setup().get();
		// The notice list's first row starts the browser.
		SettingsTest.loadedList(notices).getChildAt(0).performClick();
		Intent start = shadowOf(notices).getNextStartedActivity();
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, start).setup().get();
		// The browser's title shows the notice title.
		assertTrue(visibleTexts(browser).contains(notice.title));

		// The fragment's SwipeRefreshWebView wraps the actual WebView.
		SwipeRefreshWebView swipe = browser.fragment.mWebView;
		// The WebView is taken as the wrapper's last child.
		WebView web = (WebView) swipe.getChildAt(swipe.getChildCount() - 1);
		ShadowWebView shadow = shadowOf(web);
		// The shadow records the URL passed to loadUrl.
		assertEquals(url, shadow.getLastLoadedUrl());
		Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
		// The token is sent in Authorization as "bearer <token>".
		assertTrue(headers.get("Authorization").startsWith("bearer "));
		// The version header is the app's version, 1.0.0.
		assertEquals("1.0.0", headers.get("version"));
		// the page the server serves from the notice
		String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// Fetching the URL directly shows the stub serves the notice body at that address.
		assertTrue(html.contains(notice.body));

		// a link is loaded in place, without the headers
		String link = server.baseUrl() + "/Mobile/Info/InfoDetail?type=3";
		// true means the client loads the link itself inside the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// Links are loaded without the extra headers, whether the shadow records them as null or
		// as empty.
		assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
		// Starting a page shows the refresh spinner.
		shadow.getWebViewClient().onPageStarted(web, link, null);
		assertTrue(swipe.isRefreshing());
		// Finishing the page hides the spinner.
		shadow.getWebViewClient().onPageFinished(web, link);
		assertFalse(swipe.isRefreshing());
		// Pulling to refresh reloads the current page once.
		swipe.onRefresh();
		assertEquals(1, shadow.getReloadInvocations());

		// Back goes to the first page, then closes (the shadow keeps no history by itself)
		shadow.pushEntryToHistory(url);
		// Two history entries: the notice, then the link.
		shadow.pushEntryToHistory(link);
		// Back with history goes back in the WebView instead of closing the screen.
		browser.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		// The second Back closes the screen.
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}
}
