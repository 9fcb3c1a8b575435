/*
 * Covers a user's orders from creating them to paying, failing and deleting them, against the stub
 * store. Order creation goes from a plan's detail to ActivityPlanBuildOrder, whose content
 * switches to the order detail fragment once the order exists. My investments is reached through
 * PlanTestBase.openMyOrders, and its list and detail fragments share one content view, so the
 * tests wait for each fragment. Orders are often made directly in the store with unpaid, and
 * balances and points are changed there too. Pausing and resuming an activity makes it reload what
 * the store now holds.
 */
package com.ixvenor.zcf.module.plan;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.module.promo.HongBaoActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubserver.Store;

/** Invest in a plan, my investments, pay / cancel / delete an order, the red envelope. */
public class PlanOrderTest extends PlanTestBase {

	/**
	 * The most recent order is the last one in the store's list.
	 */
	Store.Order lastOrder() {
		return server.state().orders.get(server.state().orders.size() - 1);
	}

	@Test
	public void investInAPlanFromItsDetail() throws Exception {
		login(PHONE);
		verified();
		ActivityPlanDetail detail = openPlan(2);
		detail.findViewById(R.id.ok).performClick();
		ActivityPlanBuildOrder build = start(detail, ActivityPlanBuildOrder.class).get();
		waitText(build, "真实姓名：张三");
		assertEquals(View.GONE, build.findViewById(R.id.btnAuth).getVisibility());
		build.findViewById(R.id.btnProtocal).performClick();
		Intent agreement = shadowOf(build).getNextStartedActivity();
		assertEquals("委托协议", agreement.getStringExtra("title"));
		assertEquals(server.baseUrl() + "/Mobile/Info/HouseProtocol/2", agreement.getStringExtra("url"));
		build.findViewById(R.id.btnUnitUp).performClick();
		build.findViewById(R.id.btnUnitUp).performClick();
		// Two taps up from 1 share make 3 shares of plan 2, each 500, so 3 × 500 = 1500.
		waitText(build, " 应付金额：1500元");
		build.findViewById(R.id.btnSubmit).performClick();

		waitFragment(build, FragmentPlanOrder_Detail.class);
		waitText(build, "订单提交成功，请尽快支付！");
		List<String> texts = visibleTexts(build);
		assertTrue(texts.contains("等待付款"));
		assertEquals("3份", texts.get(texts.indexOf("投资份数") + 1));
		assertEquals("1500.00元", texts.get(texts.indexOf("应付金额") + 1));
		Store.Order o = lastOrder();
		assertEquals("unpay", o.status);
		assertEquals(3, o.count);
		// Plan 2 has 880 shares left before the order, so the 3 unpaid shares leave 877.
		assertEquals(877, server.state().remain(server.state().plan(2)));
		// back leads to my investments, which lists the new order
		build.onBackPressed();
		waitFragment(build, FragmentPlanOrder_List.class);
		waitText(build, "立即支付");
		// The countdown beside the pay button starts below fifteen minutes.
		assertTrue(visibleTexts(build).get(visibleTexts(build).indexOf("立即支付") - 1).startsWith("00:14:"));
	}

	@Test
	public void orderFormClampsSharesAndChecksBeforeSubmit() throws Exception {
		login(PHONE);
		ActivityPlanDetail detail = openPlan(1);
		detail.findViewById(R.id.ok).performClick();
		ActivityController<ActivityPlanBuildOrder> ctl = start(detail, ActivityPlanBuildOrder.class);
		ActivityPlanBuildOrder build = ctl.get();
		waitText(build, server.state().plan(1).name);
		EditText unit = (EditText) build.findViewById(R.id.txtUnit);
		unit.setText("500");
		// Plan 1 has 188 shares left, so typing 500 is cut back to 188.
		assertEquals("188", unit.getText().toString());
		unit.setText("");
		build.findViewById(R.id.btnSubmit).performClick();
		waitToast("请输入支持份数，支持分数最小为1");
		// An empty count is refused with a toast and reset to 1.
		assertEquals("1", unit.getText().toString());
		build.findViewById(R.id.btnSubmit).performClick();
		waitToast("请先完成实名认证");
		build.findViewById(R.id.btnAuth).performClick();
		assertEquals(PersonKeyInfoIDCardAddActivity.class.getName(),
				shadowOf(build).getNextStartedActivity().getComponent().getClassName());

		verified();
		ctl.pause().resume();
		// After verification, pause and resume reload the form, which then shows the real name.
		waitText(build, "真实姓名：张三");
		build.findViewById(R.id.ckProtocal).performClick();
		build.findViewById(R.id.btnSubmit).performClick();
		// The protocol box starts checked; unchecking it blocks the submit until it is checked
		// again.
		waitToast("您没有同意购买协议！");
		build.findViewById(R.id.ckProtocal).performClick();
		// the server refuses when the shares went to others in the meantime
		unit.setText("188");
		// Another user's unpaid order takes 10 of the 188 shares after the form loaded, so
		// submitting 188 is refused by the server.
		unpaid(1, 10).user = "13900000001";
		build.findViewById(R.id.btnSubmit).performClick();
		waitToast("当前凑钱计划剩余份数不足");
		// The other user's order is still the last one, so the refused submit stored no order.
		assertEquals("13900000001", lastOrder().user);
		// no shares left at all: the count is forced to 0
		unpaid(1, 178);
		ctl.pause().resume();
		waitToast("当前凑钱计划剩余份数不足");
		waitUntil(() -> unit.getText().toString().equals("0"));
	}

	@Test
	public void pointsAreTakenOffTheAmount() throws Exception {
		login(PHONE);
		verified();
		server.state().addPoints(demo(), 300, "注册送积分", "");
		ActivityPlanDetail detail = openPlan(2);
		detail.findViewById(R.id.ok).performClick();
		ActivityPlanBuildOrder build = start(detail, ActivityPlanBuildOrder.class).get();
		// One share of plan 2 costs 500.
		waitText(build, " 应付金额：500元");
		build.findViewById(R.id.ckIntegral).performClick();
		// Checking the points box takes the 300 points off: 500 − 300 = 200.
		assertTrue(visibleTexts(build).contains(" 应付金额：200元"));
		build.findViewById(R.id.btnSubmit).performClick();
		waitText(build, "订单提交成功，请尽快支付！");
		assertEquals("200.00元", visibleTexts(build).get(visibleTexts(build).indexOf("应付金额") + 1));
		assertEquals(300, lastOrder().integral);
		// The order records all 300 points and the user has none left.
		assertEquals(0, demo().integral());

		// points that cover the whole amount pay the order at once
		server.state().addPoints(demo(), 600 - demo().integral(), "注册送积分", "");
		detail = openPlan(2);
		detail.findViewById(R.id.ok).performClick();
		build = start(detail, ActivityPlanBuildOrder.class).get();
		waitText(build, " 应付金额：500元");
		build.findViewById(R.id.ckIntegral).performClick();
		build.findViewById(R.id.btnSubmit).performClick();
		waitToast("使用积分支付成功！");
		waitText(build, "订单支付成功！");
		assertEquals("paid", lastOrder().status);
		// Points cover the whole 500, so the order is paid at once and 600 − 500 = 100 points
		// remain.
		assertEquals(100, demo().integral());
	}

	@Test
	public void myInvestmentsFilterAndDeleteOnlyFailedOrders() throws Exception {
		login(PHONE);
		ActivityPlanMyOrders orders = openMyOrders().get();
		List<String> texts = visibleTexts(orders);
		assertTrue(texts.containsAll(Arrays.asList("我的投资", "投资失败", "投资成功", "待兑付")));
		orders.findViewById(R.id.mStatusPannel).findViewWithTag("paid").performClick();
		// The paid filter hides failed orders; the all filter brings them back.
		waitUntil(() -> !visibleTexts(orders).contains("投资失败"));
		assertTrue(visibleTexts(orders).contains("投资成功"));
		orders.findViewById(R.id.mStatusPannel).findViewWithTag("all").performClick();
		waitText(orders, "投资失败");

		viewWithText(orders.getWindow().getDecorView(), "编辑").performClick();
		waitText(orders, "取消");
		orders.findViewById(R.id.mActionDelete).performClick();
		waitToast("请选择要删除的数据");
		ListView list = (ListView) orders.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Tapping row 1 in edit mode does not check it.
		assertFalse(list.isItemChecked(1));
		orders.findViewById(R.id.mActionCheckAll).performClick();
		// Check-all checks only one row of the list.
		assertEquals(1, list.getCheckedItemIds().length);
		orders.findViewById(R.id.mActionDelete).performClick();
		waitToast("删除成功！");
		assertNull(server.state().order(12));
		// Deleting removes order 12 from the store while paid order 2 stays.
		assertEquals("paid", server.state().order(2).status);
	}

	@Test
	public void payAnOrderThenOpenItsRedEnvelope() throws Exception {
		login(PHONE);
		verified();
		// Four shares of plan 2 cost 4 × 500 = 2000.
		Store.Order o = unpaid(2, 4);
		// The debit leaves the user a balance of 100.
		server.state().debit(demo(), 3, demo().balance() - 100);
		ActivityController<ActivityPlanMyOrders> ctl = openMyOrders();
		ActivityPlanMyOrders orders = ctl.get();
		((ListView) orders.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		waitFragment(orders, FragmentPlanOrderCenter_Detail.class);
		waitText(orders, "等待付款");
		assertTrue(visibleTexts(orders).contains("确认订单"));
		// The third text from the end is the payment countdown, below fifteen minutes.
		waitUntil(() -> visibleTexts(orders).get(visibleTexts(orders).size() - 3).startsWith("付款剩余时间：\n00:14:"));

		// balance short: the recharge screen opens with the amount due
		orders.findViewById(R.id.btnOrderPay).performClick();
		confirm();
		waitToast("余额不足，请先充值！");
		Intent recharge = shadowOf(orders).getNextStartedActivity();
		assertEquals(AccRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge screen is given 2000, the amount due, and the order stays unpaid.
		assertEquals(2000.0, recharge.getDoubleExtra("Available", 0), 0);
		assertEquals("unpay", o.status);

		// The credit raises the balance to 5000.
		server.state().credit(demo(), 1, 5000 - demo().balance());
		ctl.pause().resume();
		// After resume the test waits until the latest dialog is closed before paying again.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		orders.findViewById(R.id.btnOrderPay).performClick();
		confirm();
		waitToast("支付成功");
		waitText(orders, "订单支付成功！");
		assertEquals("paid", o.status);
		// Paying 2000 out of 5000 leaves 3000.
		assertEquals(3000, demo().balance(), 0);

		HongBaoActivity hongbao = start(orders, HongBaoActivity.class).get();
		hongbao.findViewById(R.id.bg).performClick();
		waitText(hongbao, "¥" + o.prize);
		assertTrue(o.prize > 0);
		// The red-envelope prize is added to the user's points, which were 0 before.
		assertEquals(o.prize, demo().integral());
		hongbao.findViewById(R.id.see).performClick();
		waitText(hongbao, o.prize + "元");
		assertTrue(visibleTexts(hongbao).containsAll(Arrays.asList("大家的手气", "张**")));
		hongbao.findViewById(R.id.mMyList).performClick();
		waitText(hongbao, "收到红包：1 个");
		// The user's own list shows one envelope totalling the prize.
		assertTrue(visibleTexts(hongbao).contains("金额总计： " + o.prize + " 元"));
	}

	@Test
	public void unpaidOrderFailsWhenPaymentTimeRunsOut() throws Exception {
		login(PHONE);
		Store.Order o = unpaid(2, 4);
		ActivityPlanMyOrders orders = openMyOrders().get();
		// The order's deadline is set two seconds ahead after the list has loaded.
		o.deadline = System.currentTimeMillis() + 2000;
		((ListView) orders.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		waitText(orders, "等待付款");
		// the countdown reaches 0 and reloads the order, which the server has failed
		waitText(orders, "支付失败");
		assertEquals("failed", o.status);
		// The failed order gives its 4 shares back: 876 + 4 = 880.
		assertEquals(880, server.state().remain(server.state().plan(2)));
	}

	@Test
	public void cancelDeleteAndReadTheContract() throws Exception {
		login(PHONE);
		Store.Order o = unpaid(2, 4);
		ActivityPlanMyOrders orders = openMyOrders().get();
		ListView list = (ListView) orders.findViewById(R.id.mListView);
		list.performItemClick(null, 0, 0);
		waitText(orders, "等待付款");
		orders.findViewById(R.id.btnOrderCancel).performClick();
		confirm();
		waitToast("取消订单成功！");
		assertEquals("failed", o.status);
		// Cancelling fails the order and frees its shares, as in the timeout case.
		assertEquals(880, server.state().remain(server.state().plan(2)));

		waitFragment(orders, FragmentPlanOrder_List.class);
		list = (ListView) orders.findViewById(R.id.mListView);
		waitText(orders, "投资失败");
		list.performItemClick(null, 0, 0);
		waitText(orders, "支付失败");
		orders.findViewById(R.id.btnOrderDelete).performClick();
		confirm();
		waitToast("删除订单成功！");
		// Only a failed order can be deleted here, and the delete removes it from the store.
		assertFalse(server.state().orders.contains(o));

		// a paid order: view and download its contract
		waitFragment(orders, FragmentPlanOrder_List.class);
		list = (ListView) orders.findViewById(R.id.mListView);
		// Three orders remain after the delete; row 1 is paid order 2, whose contract is opened.
		waitUntil(() -> ((ListView) orders.findViewById(R.id.mListView)).getCount() == 3);
		list.performItemClick(null, 1, 1);
		waitText(orders, "支付成功");
		orders.findViewById(R.id.btnViewProtocol).performClick();
		Intent page = shadowOf(orders).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/Mobile/Info/CfProtocol/2", page.getStringExtra("url"));
		orders.findViewById(R.id.btnDownProtocol).performClick();
		ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		DownloadManager.Request r = dm.getRequest(dm.getRequestCount() - 1);
		// The download asks for the same contract URL with download=1 and a PDF title.
		assertEquals(server.baseUrl() + "/Mobile/Info/CfProtocol/2?download=1", shadowOf(r).getUri().toString());
		assertEquals("凑钱买房协议.pdf", shadowOf(r).getTitle().toString());
	}
}
