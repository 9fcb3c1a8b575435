/*
 * Checks a house page's JavaScript bridge, calling it through agent(page, method, args). The
 * scripts the native side sends are read back as the WebView shadow's last loaded URL. The first
 * test goes from logged out to logged in, then covers favourite, share, dial, more and real name,
 * and finally a page from another host. The second test pays for a card with too low a balance,
 * then with enough.
 */
package com.ixvenor.zcf.module.house;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.share.ShareDialogTest;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import stubserver.HouseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A house page and its bridge "agent": user, favourite star, share, call, more, real name, cards paid from the balance. */
public class HousePageTest extends HouseTestBase {

	@Test
	public void bridgeAnswersThePageScript() throws Exception {
		HouseBrowserActivity page = housePage("二手房");
		WebView web = webView(page.getWindow().getDecorView());
		ShadowWebView shadow = shadowOf(web);
		String url = server.baseUrl() + "/Mobile/House/Detail/6";
		// logged out: the page asks the favourite state of no one; the star waits for the page
		assertEquals("javascript:UnFavorite('','read')", shadow.getLastLoadedUrl());
		// The star view is found through a drawable id that serves as its view id.
		assertEquals(View.GONE, page.findViewById(R.drawable.ic_favorite_selector).getVisibility());
		assertEquals(9, agent(page, "getClientType"));
		// A null user also opens the login screen.
		assertNull(agent(page, "getUser"));
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login(VERIFIED);
		assertEquals(VERIFIED, agent(page, "getUser"));
		// This call shows the star and marks it selected.
		agent(page, "setFavoriteStatus", true, 2);
		View star = page.findViewById(R.drawable.ic_favorite_selector);
		assertEquals(View.VISIBLE, star.getVisibility());
		assertTrue(star.isSelected());
		star.performClick();
		assertEquals("javascript:UnFavorite('" + VERIFIED + "')", shadow.getLastLoadedUrl());
		// The share icon only asks the page to share; the page's call back into the bridge is made
		// by hand below.
		page.findViewById(R.mipmap.ic_share_white_default).performClick();
		assertEquals("javascript:Share()", shadow.getLastLoadedUrl());

		agent(page, "share", "南湖书香苑 学区三居", "南湖书香苑 118万", url, server.baseUrl() + "/img/house6.png", "学区,满二");
		// ShareDialogTest.pick chooses the platform at position 0 of the share dialog and returns
		// the parameters sent to it.
		Platform.ShareParams shared = ShareDialogTest.pick(0, Wechat.NAME);
		assertEquals("南湖书香苑 学区三居", shared.get("title"));
		assertEquals(url, shared.get("url"));

		agent(page, "callBack", "13607100001");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13607100001", dial.getDataString());
		// showMore loads the relative path under the server base.
		agent(page, "showMore", 1, 1, "/Mobile/House/Units/1");
		assertEquals(server.baseUrl() + "/Mobile/House/Units/1", shadow.getLastLoadedUrl());
		agent(page, "auth");
		assertEquals(PersonKeyInfoIDCardAddActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// another site's page gets no user
		shadow.getWebViewClient().onPageStarted(web, "http://other.example/page", null);
		assertNull(agent(page, "getUser"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void cardIsPaidFromTheBalanceOrSendsToRecharge() throws Exception {
		login(VERIFIED);
		HouseBrowserActivity page = housePage("二手房");
		WebView web = webView(page.getWindow().getDecorView());
		double balance = server.state().userByPhone(VERIFIED).balance();

		// With the first amount below the second, the bridge refuses, shows the toast and opens
		// recharge carrying the second amount as Available.
		agent(page, "pay", 100f, 200f, 1);
		assertEquals("余额不足，请先充值！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Intent recharge = shadowOf(page).getNextStartedActivity();
		assertEquals(AccRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(200f, recharge.getFloatExtra("Available", 0), 0.001);

		// Passing the real balance lets the payment go ahead once the dialog is confirmed; the
		// server then holds a second card.
		agent(page, "pay", (float) balance, 200f, 1);
		confirm();
		waitUntil(() -> houses().cards.size() == 2);
		HouseStore.Card card = houses().cards.get(1);
		String success = server.baseUrl() + "/Mobile/Info/Success?id=" + card.orderNum;
		// The success page is loaded with the new card's order number.
		waitUntil(() -> success.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(VERIFIED, card.user);
		assertEquals(1, card.isUsed);
		// The balance falls by exactly the 200 paid.
		assertEquals(balance - 200, server.state().userByPhone(VERIFIED).balance(), 0.001);
	}
}
