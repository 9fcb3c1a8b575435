/*
 * Drives the older QMF account screens against the test server: the account screen must show the
 * user's stored balances, and the withdraw and recharge flows must end at the hosted QMF page
 * without moving money. runPage is shared by both tests. It reads the HTML the web screen loaded,
 * finds the argument the page's script passes to ETS.callBack, and invokes the WebView's "ETS"
 * JavaScript interface with that argument. It then delivers the page's result back to the screen
 * that started it, so that screen's failure handling runs.
 */
package com.ixvenor.zcf.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.qmf.MyYLAccountsActivity_;
import com.ixvenor.zcf.activity.qmf.QMFWebActivity_;
import com.ixvenor.zcf.activity.qmf.RechargeActivity_;
import com.ixvenor.zcf.activity.qmf.TiXianActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older QMF (全民付) account screens: the figures from the server, and hosted pages that never end paid. */
public class QmfAccountTest extends AppTestBase {

	/** Loads the page the QMF web screen opens, runs its script's ETS.callBack answer and hands the result back. */
	private static void runPage(Activity from, QMFWebActivity_ page) throws Exception {
		// The WebView loads asynchronously, so the test waits until the shadow has recorded a URL
		// before reading it.
		WebView web = webView(page.getWindow().getDecorView());
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Fetches the loaded page directly over its URL and decodes it as UTF-8. This gives the
		// same markup the WebView received, so the callback argument can be taken from it.
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		// The lazy group captures the first single-quoted argument of ETS.callBack('...'),
		// stopping at the first "')".
		Matcher m = Pattern.compile("ETS\\.callBack\\('(.*?)'\\)").matcher(html);
		// If no call is found, the failure message is the whole page, which shows what was served
		// instead.
		assertTrue(html, m.find());
		Object ets = shadowOf(web).getJavascriptInterface("ETS");
		// The interface object is found reflectively because its class is not visible here.
		// setAccessible lets the invoke succeed even when that class is not public.
		Method callBack = ets.getClass().getMethod("callBack", String.class);
		callBack.setAccessible(true);
		callBack.invoke(ets, m.group(1));
		assertTrue(page.isFinishing());
		assertEquals(10022, shadowOf(page).getResultCode());
		// Robolectric does not route results between activities by itself. The page's result code
		// is handed to the starting screen's onActivityResult, together with the intent it
		// started.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(), null);
		assertTrue(from.isFinishing());
	}

	@Test
	public void accountShowsStoredFigures() throws Exception {
		login("13900000000");
		Store.Balances b = new Store.Balances(server.state().userByPhone("13900000000"));
		Activity account = Robolectric.buildActivity(MyYLAccountsActivity_.class).setup().get();
		// The total label is available plus frozen, joined by string concatenation and suffixed
		// with 元. The test waits because the figures arrive from the server after setup.
		waitUntil(() -> text(account, R.id.money).equals((b.available + b.frozen) + "元"));
		assertEquals(b.available + "元", text(account, R.id.able));
		assertEquals(b.frozen + "元", text(account, R.id.unable));

		// 提现 hands the figures on: the withdraw screen's limit is what can be withdrawn; its page ends unpaid
		account.findViewById(R.id.tixian).performClick();
		TiXianActivity_ withdraw = start(account, TiXianActivity_.class).get();
		// The withdraw limit is shown as the field's hint and uses the cash figure, not the
		// available one.
		assertEquals("可提现余额:" + b.cash + "元", ((TextView) withdraw.findViewById(R.id.money)).getHint().toString());
		type(withdraw, R.id.money, "20");
		withdraw.findViewById(R.id.ok).performClick();
		runPage(withdraw, start(withdraw, QMFWebActivity_.class).get());
		waitToast("支付失败：全民付未接入，未提现");
		// Delta 0 makes this an exact check: the failed page must leave the user's cash as it was.
		assertEquals(b.cash, new Store.Balances(server.state().userByPhone("13900000000")).cash, 0);

		// tapped before the figures came: the page still gets the user, the label the card
		TiXianActivity_ early = Robolectric.buildActivity(TiXianActivity_.class, new Intent().putExtra("cardNum", "6222020200112233445")).setup().get();
		assertEquals("6222020200112233445", text(early, R.id.card));
		type(early, R.id.money, "10");
		early.findViewById(R.id.ok).performClick();
		// Even without the balances, the page URL must carry the logged-in phone as UserName. The
		// trailing & shows it is followed by more parameters.
		assertTrue(shadowOf(early).getNextStartedActivity().getStringExtra("url").contains("UserName=13900000000&"));
	}

	@Test
	public void rechargePageEndsUnpaid() throws Exception {
		login("13800000000");
		Store.User u = server.state().userByPhone("13800000000");
		Activity account = Robolectric.buildActivity(MyYLAccountsActivity_.class).setup().get();
		account.findViewById(R.id.chongzhi).performClick();
		RechargeActivity_ recharge = start(account, RechargeActivity_.class).get();
		type(recharge, R.id.money, "100");
		recharge.findViewById(R.id.ok).performClick();
		runPage(recharge, start(recharge, QMFWebActivity_.class).get());
		waitToast("支付失败：全民付未接入，未充值");
		// After the unpaid recharge of 100, the available balance is still exactly 5000.
		assertEquals(5000, new Store.Balances(u).available, 0);
		// The user's moves list holds a single entry, so the failed recharge recorded none.
		assertEquals(1, u.moves.size());
	}
}
