/*
 * Places house orders on the order screen, opened from a house page through the selectPayType
 * bridge call. orderScreen opens it for a pay flag, select drives one of its list selectors, and
 * submit presses the submit button. The deposit test walks the checks one by one: unit chosen,
 * real name, protocol, balance. After the refusal it checks that the server kept no order and that
 * house and balance are unchanged. The co-investment test applies a card and a 30% ratio and pays
 * from the balance. It then checks the order, unit, card and balance on the server, and the
 * order's row and protocol link in my orders.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.dialog.AlertDialog;
import com.ixvenor.zcf.module.about.SettingsTest;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.HouseStore;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House orders: the page's selectPayType opens the order screen; unit, card and ratio; paid from the balance; the list. */
public class HouseOrderTest extends HouseTestBase {

	/** On the page of the first house of a type, picks the way to buy (8 deposit, 9 co-investment) and opens the order screen. */
	ActivityController<ActivityHouseBuyBuildOrder> orderScreen(String type, int houseId, int payFlag) throws Exception {
		HouseBrowserActivity page = housePage(type);
		// agent invokes the bridge method by name with these arguments, as the page script would.
		agent(page, "selectPayType", houseId, houses().house(houseId).type);
		Dialog ways = ShadowDialog.getLatestDialog();
		// Any flag other than 9 picks the deposit item.
		ways.findViewById(payFlag == 9 ? R.id.itemType9 : R.id.itemType8).performClick();
		ways.findViewById(R.id.btnOK).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The chosen flag must travel in the intent to the order screen.
		assertEquals(payFlag, intent.getIntExtra("PayFlag", 0));
		// The controller is returned rather than the activity, so a test can pause and resume the
		// screen.
		return Robolectric.buildActivity(ActivityHouseBuyBuildOrder.class, intent).setup();
	}

	static void waitText(android.app.Activity a, String text) throws Exception {
		waitUntil(() -> visibleTexts(a).contains(text));
	}

	/** Opens a selector from the order screen, taps a row (-1: none) and confirms. */
	static void select(ActivityHouseBuyBuildOrder a, int opener, int row) throws Exception {
		a.findViewById(opener).performClick();
		// Idling lets the selector's list fill before it is read.
		ShadowLooper.idleMainLooper();
		ListView list = SettingsTest.loadedList(a);
		if (row < 0) {
			// A negative row clears the choice, so the confirm sends no selection.
			list.clearChoices();
		} else {
			// Position and id are both the row number.
			list.performItemClick(list.getChildAt(row), row, row);
		}
		titleButton(a, "确定");
		ShadowLooper.idleMainLooper();
	}

	static void submit(ActivityHouseBuyBuildOrder a) {
		a.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void depositChecksUnitRealNameProtocolAndBalance() throws Exception {
		login(DEMO);
		ActivityController<ActivityHouseBuyBuildOrder> c = orderScreen("二手房", 6, 8);
		ActivityHouseBuyBuildOrder a = c.get();
		waitText(a, "楼盘名称：　南湖书香苑");
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("8栋1单元602，105㎡，3室2厅，订金10000.00元，1180000元",
				"订金：　　　10000元", "实付金额：10000元", "5000元")));

		// With no unit chosen the field shows its placeholder, and submit must refuse.
		select(a, R.id.txtHouseNum, -1);
		waitText(a, "请选择房源");
		submit(a);
		assertEquals("您没有选择任何房源！", ShadowToast.getTextOfLatestToast());
		select(a, R.id.txtHouseNum, 0);
		waitText(a, "实付金额：10000元");
		submit(a);
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btnAuth).performClick();
		assertEquals(PersonKeyInfoIDCardAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The user's record is edited on the server directly; pause and resume then make the
		// screen reload the user's info and hide the auth button.
		Store.User demo = server.state().userByPhone(DEMO);
		demo.info.put("RealName", "张三");
		demo.info.put("IdentityNo", "420102199001011234");
		c.pause().resume();
		waitUntil(() -> a.findViewById(R.id.btnAuth).getVisibility() == View.GONE);
		// The identity number is masked, keeping its first four and last four characters.
		assertEquals("身份证号：　4201**********1234", text(a, R.id.txtIdentityNo));
		submit(a);
		assertEquals("您没有同意购买协议！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ckProtocal).performClick();
		submit(a);
		// button1 is the confirm dialog's positive button.
		shown(AlertDialog.class).findViewById(android.R.id.button1).performClick();
		waitToast("余额不足，请先充值！");
		// A refused payment must leave no order, the house status and the balance as they were.
		assertEquals(0, houses().orders.size());
		assertEquals(6, houses().house(6).status);
		assertEquals(5000, demo.balance(), 0.001);
	}

	@Test
	public void coInvestmentWithACardIsPaidFromTheBalanceAndListed() throws Exception {
		login(VERIFIED);
		Store.User u = server.state().userByPhone(VERIFIED);
		// The credit raises the balance enough to cover the payment below; the balance is read
		// after it, as the base for the final check.
		server.state().credit(u, 1, 400000);
		double balance = u.balance();
		ActivityHouseBuyBuildOrder a = orderScreen("新房", 1, 9).get();
		waitText(a, "楼盘名称：　光谷未来城");
		// the sold unit is not offered first; 10 % of the price without a card
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("1栋1单元801，89㎡，3室2厅，订金20000.00元，1200000元",
				"1张可用", "未使用", "出资比例：　10%", "出资金额：　120000")));

		// the ratio list confirmed without a tap keeps the preset 10 %
		a.findViewById(R.id.txtInvestmentRatio).performClick();
		// Confirming without a tap must keep the preset ratio.
		ShadowLooper.idleMainLooper();
		titleButton(a, "确定");
		ShadowLooper.idleMainLooper();
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("出资比例：　10%", "出资金额：　120000")));

		select(a, R.id.txtCouponDes, 0);
		// Card row 0 is the 95% card.
		waitText(a, "购房总价享95折");
		select(a, R.id.txtInvestmentRatio, 2);
		// Ratio row 2 is 30%: 1200000 × 0.95 = 1140000, and 30% of that is 342000.
		waitText(a, "出资金额：　342000");
		assertTrue(visibleTexts(a).contains("实付金额：342000元"));
		a.findViewById(R.id.ckProtocal).performClick();
		submit(a);
		shown(AlertDialog.class).findViewById(android.R.id.button1).performClick();
		waitText(a, "订单支付成功！");
		HouseStore.Order o = houses().orders.get(0);
		assertTrue(visibleTexts(a).containsAll(Arrays.asList(o.number(), "光谷未来城", "30%", "342000.00元", "购房总价享95折")));
		assertEquals(Arrays.asList(VERIFIED, 101, 9, 30), Arrays.asList(o.user, o.unitId, o.payFlag, o.percentage));
		// These check the unit and card records as the server holds them after the payment.
		assertEquals(12, houses().unit(101).status);
		assertEquals(2, houses().card(1).isUsed);
		assertEquals(balance - 342000, u.balance(), 0.001);

		// my house orders: the row opens its detail with the contract
		ActivityHouseBuyMyOrders mine = Robolectric.buildActivity(ActivityHouseBuyMyOrders.class).setup().get();
		assertEquals(Arrays.asList("类型：合买", "楼盘名称：光谷未来城", "房号：1栋1单元801", "房价：120万", "个人出资：30%",
				"优惠卡：购房总价享95折"), rows(mine).get(0).subList(0, 6));
		ListView list = SettingsTest.loadedList(mine);
		// The row opens its detail in the same activity; the success text of the order screen must
		// not show there.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitText(mine, "查看购房协议");
		assertTrue(!visibleTexts(mine).contains("订单支付成功！"));
		mine.findViewById(R.id.btnViewProtocol).performClick();
		Intent protocol = shadowOf(mine).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), protocol.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/Mobile/Info/HouseOrderProtocol/" + o.id, protocol.getStringExtra("url"));
	}
}
