/*
 * Covers the buyer's order list and its detail: paying an unpaid order from the balance, reaching
 * its agreement download and page, and, when the balance is short, the recharge screen, cancelling
 * and deleting. The detail and the agreement open inside the list screen itself, so each step
 * waits on texts of the same activity. The orders are put straight into the stub server's state.
 */
package com.ixvenor.zcf.module.trade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 受让记录 lists my equity orders; the detail pays, cancels, deletes and shows the agreements. */
public class EquityMyOrdersTest extends EquityTestBase {

	/**
	 * Opens the list from the personal centre, waits for the first row's state label, taps that
	 * row and waits for the order detail to show.
	 */
	EquityBuyMyOrdersActivity openFirstOrder(String state) throws Exception {
		EquityBuyMyOrdersActivity a = openFromPersonCenter(R.id.srjl, EquityBuyMyOrdersActivity.class);
		waitText(a, state);
		ListView list = (ListView) a.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitText(a, "订单编号");
		return a;
	}

	@Test
	public void unpaidOrderIsPaidThenShowsItsAgreement() throws Exception {
		login(DEMO);
		Store.EquityOrder o = equityOrder(DEMO, 1, 2, "unpay");
		EquityBuyMyOrdersActivity a = openFirstOrder("立即支付");
		waitText(a, "等待付款");
		a.findViewById(R.id.btnOrderPay).performClick();
		confirm();
		waitToast("支付成功");
		assertEquals("paid", o.status);
		// Two shares at 192 each cost 384, taken from the demo user's 5000.
		assertEquals(5000 - 384, user(DEMO).balance(), 0.001);

		// back on the list, which reloads; the paid order offers its agreements
		waitText(a, "待兑付");
		ListView list = (ListView) a.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitText(a, "支付成功");
		a.findViewById(R.id.xz).performClick();
		// The download button queues its file with the system DownloadManager; the shadow keeps
		// the request, whose URL carries the order id.
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(server.baseUrl() + "/Mobile/Info/EquitytTransferProtocol.pdf?OrderId=" + o.id,
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		a.findViewById(R.id.btnViewEquityProtocol).performClick();
		waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.mContentView) instanceof EquityBuyMyOrders_Protocol);
		assertEquals("权益转让协议", a.getTitleView().getTitleTextView().getText().toString());
	}

	@Test
	public void shortBalanceGoesToRechargeThenCancelAndDelete() throws Exception {
		login(DEMO);
		// Debiting all but 100 leaves too little for the 384 order, so paying sends the user to
		// recharge with 384 in the Available extra.
		server.state().debit(user(DEMO), 3, user(DEMO).balance() - 100);
		Store.EquityOrder o = equityOrder(DEMO, 1, 2, "unpay");
		EquityBuyMyOrdersActivity a = openFirstOrder("立即支付");
		waitText(a, "等待付款");
		a.findViewById(R.id.btnOrderPay).performClick();
		confirm();
		waitToast("余额不足，请先充值！");
		Intent recharge = shadowOf(a).getNextStartedActivity();
		assertEquals(AccRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(384, recharge.getDoubleExtra("Available", 0), 0.001);
		assertEquals("unpay", o.status);

		a.findViewById(R.id.btnOrderCancel).performClick();
		confirm();
		waitToast("取消订单成功！");
		// Cancelling marks the order failed rather than removing it; only the delete below empties
		// the store.
		assertEquals("failed", o.status);

		// the list is back: edit mode, tick the failed order, delete it
		waitText(a, "凑钱失败");
		a.getTitleView().layout3.getChildAt(0).performClick();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		a.findViewById(R.id.mActionDelete).performClick();
		waitToast("删除成功！");
		assertTrue(server.state().equityOrders.isEmpty());
	}
}
