/*
 * Drives the launch screen: choosing a paid plan order through the plan picker, choosing a
 * discount through the discount screen, then submitting, and separately the order in which the
 * form's checks reject it. Both pickers are started for a result, and each result is handed back
 * with receiveResult because Robolectric does not pass results between activities built on their
 * own. The order picked holds 5 shares worth 5000.00, so 95% gives 4750.00, or 950.00 a share.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发起转让 picks a paid plan order and a discount, then puts the shares on the market. */
public class LaunchTransferTest extends EquityTestBase {

	/** Picks the first order in the plan picker and hands the result back to the launch screen. */
	static void pickPlan(LaunchTransferActivity launch) throws Exception {
		launch.findViewById(R.id.jhmc_choose).performClick();
		ShadowActivity.IntentForResult req = shadowOf(launch).getNextStartedActivityForResult();
		PlanIndentActivity picker = Robolectric.buildActivity(PlanIndentActivity.class, req.intent).setup().get();
		waitText(picker, "---5份");
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		list.getChildAt(1).performClick();
		// The picker finishes itself after a tap, so its result is read only once it is finishing.
		waitUntil(picker::isFinishing);
		shadowOf(launch).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void launchPutsTheOrderSharesOnTheMarket() throws Exception {
		login(DEMO);
		// a paid order of a second plan, listed in the picker below the one picked
		Store.Order other = new Store.Order();
		other.id = 99;
		other.planId = 5;
		other.user = DEMO;
		other.count = 2;
		other.status = "paid";
		server.state().orders.add(other);
		LaunchTransferActivity launch = openFromPersonCenter(R.id.fqzr, LaunchTransferActivity.class);
		pickPlan(launch);
		waitText(launch, "东湖景观房 第1期");
		assertTrue(visibleTexts(launch).contains("5000.00元"));

		launch.findViewById(R.id.zrbl_chooset).performClick();
		ShadowActivity.IntentForResult req = shadowOf(launch).getNextStartedActivityForResult();
		DiscountProportionActivity discount = Robolectric.buildActivity(DiscountProportionActivity.class, req.intent).setup().get();
		waitText(discount, "95%");
		ListView rows = (ListView) discount.findViewById(R.id.mListView);
		// The sixth row is the one giving 95%, as the 4750.00 and the stored percentage confirm;
		// the title's button then confirms the choice.
		rows.getChildAt(5).performClick();
		discount.getTitleView().layout3.getChildAt(0).performClick();
		shadowOf(launch).receiveResult(req.intent, shadowOf(discount).getResultCode(), shadowOf(discount).getResultIntent());
		waitText(launch, "4750.00");

		launch.findViewById(R.id.cb_Protocol).performClick();
		launch.findViewById(R.id.bt_ljfq).performClick();
		waitToast("提交成功！");
		assertTrue(launch.isFinishing());
		// Index 1 is the new transfer, after the one already in the stub state; all 5 shares of
		// the picked order move onto it, leaving the order's count at 0.
		Store.Transfer t = server.state().transfers.get(1);
		assertEquals(DEMO, t.user);
		assertEquals(5, t.count);
		assertEquals(95, t.percentage, 0.001);
		assertEquals(0, server.state().orders.get(0).count);
	}

	@Test
	public void formChecksRunInOrderAndAgreementIsOnTheHost() throws Exception {
		login(DEMO);
		LaunchTransferActivity launch = Robolectric.buildActivity(LaunchTransferActivity.class).setup().get();
		launch.findViewById(R.id.bt_ljfq).performClick();
		assertEquals("计划名称不能为空！", ShadowToast.getTextOfLatestToast());
		launch.findViewById(R.id.zrbl_chooset).performClick();
		assertEquals("请先选择计划名称！", ShadowToast.getTextOfLatestToast());

		pickPlan(launch);
		launch.findViewById(R.id.bt_ljfq).performClick();
		assertEquals("请选择折让比例", ShadowToast.getTextOfLatestToast());
		launch.findViewById(R.id.zrbl_chooset).performClick();
		// The discount result is built by hand here, with result code 300 and the three extras the
		// launch screen takes, instead of going through the discount screen.
		shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivity(), 300,
				new Intent().putExtra("mDiscount", "95%").putExtra("mD", "950.00").putExtra("mZ", "4750.00"));
		launch.findViewById(R.id.bt_ljfq).performClick();
		assertEquals("请勾选权益转让协议", ShadowToast.getTextOfLatestToast());
		// None of the rejected submits stored a transfer.
		assertEquals(1, server.state().transfers.size());
		// a plan picked again asks for the discount again
		pickPlan(launch);
		launch.findViewById(R.id.bt_ljfq).performClick();
		assertEquals("请选择折让比例", ShadowToast.getTextOfLatestToast());

		launch.findViewById(R.id.xy).performClick();
		Intent page = shadowOf(launch).getNextStartedActivity();
		// The agreement link opens a page whose url extra is the server's protocol address without
		// an order id.
		assertEquals(server.baseUrl() + "/Mobile/Info/EquitytTransferProtocol", page.getStringExtra("url"));
	}
}
