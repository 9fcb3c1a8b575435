/*
 * Drives the buy screen for transfer 1, at 192.00 a share with 10 shares left: a full purchase
 * paid from the balance, then the count limits and the submit checks in the order they fire.
 * buyScreen starts the screen with the transfer id in the ID extra, as the detail screen's button
 * does.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.widget.EditText;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying shares of a transfer opens the new order in the order screens, where it is paid. */
public class EquityBuyTest extends EquityTestBase {

	static ActivityController<EquityBuyBuildOrderActivity> buyScreen(int transferId) {
		return Robolectric.buildActivity(EquityBuyBuildOrderActivity.class, new Intent().putExtra("ID", transferId)).setup();
	}

	@Test
	public void buyOpensTheOrderAndPaysFromBalance() throws Exception {
		login(DEMO);
		verify(DEMO);
		EquityBuyBuildOrderActivity a = buyScreen(1).get();
		waitText(a, "应付金额：192.0元");
		a.findViewById(R.id.btnUnitUp).performClick();
		// One step up makes two shares: 2 × 192.0 = 384.0, the amount later moved from the buyer's
		// 5000 balance to the seller.
		waitText(a, "应付金额：384.0元");
		a.findViewById(R.id.btnSubmit).performClick();
		waitText(a, "等待付款");
		Store.EquityOrder o = server.state().equityOrders.get(0);
		assertEquals(2, o.count);
		assertEquals("unpay", o.status);

		a.findViewById(R.id.btnOrderPay).performClick();
		confirm();
		waitToast("支付成功");
		assertEquals("paid", o.status);
		assertEquals(5000 - 384, user(DEMO).balance(), 0.001);
		assertEquals(384, user(SELLER).balance(), 0.001);
	}

	@Test
	public void countIsClampedAndSubmitChecksRunInOrder() throws Exception {
		login(DEMO);
		ActivityController<EquityBuyBuildOrderActivity> c = buyScreen(1);
		EquityBuyBuildOrderActivity a = c.get();
		waitText(a, "应付金额：192.0元");
		EditText unit = (EditText) a.findViewById(R.id.txtUnit);
		// Typing more than the 10 shares left is clamped to 10, and an empty field falls back to
		// 1.
		unit.setText("50");
		assertEquals("10", unit.getText().toString());
		unit.setText("");
		assertEquals("1", unit.getText().toString());

		a.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnAuth).performClick();
		assertEquals(PersonKeyInfoIDCardAddActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		verify(DEMO);
		// Pausing and resuming makes the screen reload, so the verification done behind its back
		// hides the auth button.
		c.pause().resume();
		waitUntil(() -> !a.findViewById(R.id.btnAuth).isShown());
		a.findViewById(R.id.ckProtocal).performClick();
		a.findViewById(R.id.btnSubmit).performClick();
		// With verification done, the agreement check is the next to fail after that click on the
		// protocol box.
		assertEquals("您没有同意购买协议！", ShadowToast.getTextOfLatestToast());

		// unpaid orders now hold every share left
		equityOrder(SELLER, 1, 10, "unpay");
		EquityBuyBuildOrderActivity b = buyScreen(1).get();
		waitToast("当前投资项目剩余份数不足");
		// With no share free the count field shows 0, and submitting stops at the count check, so
		// the seller's order stays the only one stored.
		assertEquals("0", ((EditText) b.findViewById(R.id.txtUnit)).getText().toString());
		b.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入支持份数", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.state().equityOrders.size());
	}
}
