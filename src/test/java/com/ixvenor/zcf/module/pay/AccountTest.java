/*
 * Tests the account screens reached from the 个人中心 tab against the stub server's user PHONE.
 * Screens are opened from the intents that the center's buttons fire; open first asserts that the
 * intent names the expected class. For recharge, pay drops earlier recorded starts, waits for the
 * pay screen the app starts for a result, builds that screen, feeds its result back and returns
 * the result dialog. Results are checked both on screen and in the store's movement list, whose
 * figures the balances are derived from. Pausing and resuming a screen reloads its data after the
 * store is changed.
 */
package com.ixvenor.zcf.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allinpay.appayassistex.APPayActivity;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static com.ixvenor.zcf.module.settings.PersonCenterTest.PHONE;
import static com.ixvenor.zcf.module.settings.PersonCenterTest.click;
import static com.ixvenor.zcf.module.settings.PersonCenterTest.openCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account from the 个人中心 tab: recharge, withdraw, balances, 明细, points; and the rules they rest on. */
public class AccountTest extends AppTestBase {

	/**
	 * Looked up on each call, so changes made to the store in a test are what the server then
	 * serves.
	 */
	Store.User user() {
		return server.state().userByPhone(PHONE);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the pay screen the app started for a result and hands its answer back; returns the result dialog. */
	static AlertDialog pay(Activity from, Class<? extends Activity> payScreen) throws Exception {
		// drop screens started earlier (a fragment's startActivity is recorded as "for result" too);
		// the pay screen starts only once the looper runs the server's answer
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		// The pay screen is started only after the server answers, so the test waits for it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity screen = open(payScreen, started.intent);
		// The pay screen finishes during setup, so its result is ready to hand back.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void toast(View button, String expected) throws Exception {
		// The reset keeps a toast from an earlier step from satisfying the wait, so the first
		// toast after the click is the one compared.
		ShadowToast.reset();
		button.performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static int rows(Activity a) {
		// The row count of the adapter of the screen's R.id.mListView.
		return ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount();
	}

	@Test
	public void rechargeThroughUnionPayAndAllinpayStaysUnpaid() throws Exception {
		login(PHONE);
		ActivityController<HomeFundActivity> home = openCenter();
		AccRechargeActivity r = open(AccRechargeActivity.class, click(home.get(), R.id.btnChongzhi));
		// 5100 is 5000 plus 100, the amount shown before one is chosen.
		waitUntil(() -> text(r, R.id.yue).equals("当前可用余额：5000.00，充值后可用余额：5100.00"));
		((ViewGroup) r.findViewById(R.id.groupMoney)).getChildAt(1).performClick();
		assertEquals("您的充值金额为：¥500 元", text(r, R.id.czje));
		ViewGroup types = (ViewGroup) r.findViewById(R.id.groupType);

		// The first pay type opens PayActivity and the second opens APPayActivity.
		types.getChildAt(0).performClick();
		r.findViewById(R.id.go).performClick();
		AlertDialog result = pay(r, PayActivity.class);
		assertEquals("用户取消了支付", shadowOf(result).getMessage().toString());
		// The negative button closes the dialog and leaves the recharge screen open.
		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(r.isFinishing());

		types.getChildAt(1).performClick();
		r.findViewById(R.id.go).performClick();
		result = pay(r, APPayActivity.class);
		assertEquals("支付失败", shadowOf(result).getMessage().toString());

		// two recharge orders stored, both unpaid; the balance is as it was
		List<Store.Move> moves = user().moves;
		// Each attempt stores its own 500 order with payFlag 1 and status 1, which still count as
		// unpaid since the balance stays at 5000.
		for (Store.Move m : moves.subList(moves.size() - 2, moves.size())) {
			assertEquals(1, m.payFlag);
			assertEquals(1, m.status);
			assertEquals(500, m.amount, 0);
		}
		// The two orders differ only in their payType values.
		assertEquals(2, moves.get(moves.size() - 2).payType);
		assertEquals(32, moves.get(moves.size() - 1).payType);
		// Pause and resume reload the center's balance.
		home.pause().resume();
		waitUntil(() -> text(home.get(), R.id.txtMoney).equals("可用余额：5000.00元"));
	}

	@Test
	public void rechargeRefusesUnder100AndNoPayType() throws Exception {
		login(PHONE);
		AccRechargeActivity r = Robolectric.buildActivity(AccRechargeActivity.class).setup().get();
		waitUntil(() -> text(r, R.id.yue).startsWith("当前可用余额：5000.00"));
		int before = user().moves.size();
		((ViewGroup) r.findViewById(R.id.groupType)).getChildAt(0).performClick();
		type(r, R.id.jine, "99");
		toast(r.findViewById(R.id.go), "充值金额不能小于100元");
		// no pay type chosen
		ActivityController<AccRechargeActivity> c = Robolectric.buildActivity(AccRechargeActivity.class).setup();
		waitUntil(() -> text(c.get(), R.id.yue).startsWith("当前可用余额"));
		type(c.get(), R.id.jine, "100");
		toast(c.get().findViewById(R.id.go), "充值方式错误, 请联系客服！");
		// Neither refused attempt stored a movement.
		assertEquals(before, user().moves.size());
	}

	@Test
	public void withdrawToBoundCardLowersBalance() throws Exception {
		login(PHONE);
		ActivityController<HomeFundActivity> home = openCenter();
		AccWithdrawActivity w = open(AccWithdrawActivity.class, click(home.get(), R.id.btnTixian));
		// The withdrawable amount and the card number are waited for together; the withdrawable
		// amount of 3000 is below the 5000 balance.
		waitUntil(() -> text(w, R.id.txtKetixian).equals("可提现额：3000.00元") && text(w, R.id.txtBankNO).length() > 0);
		assertEquals("账户余额：5000.00元", text(w, R.id.txtKeyong));
		assertEquals("张*", text(w, R.id.txtRealName));
		assertEquals("6222***********3445", text(w, R.id.txtBankNO));

		type(w, R.id.txtTixian, "200");
		type(w, R.id.txtPassword, "654321");
		w.findViewById(R.id.btnSubmit).performClick();
		// The screen finishing marks success; the toast is read after that.
		waitUntil(w::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		Store.Move m = user().moves.get(user().moves.size() - 1);
		// A withdrawal is stored with payFlag 3 and status 2 and lowers the balance from 5000 to
		// 4800.
		assertEquals(3, m.payFlag);
		assertEquals(2, m.status);
		assertEquals(200, m.amount, 0);
		home.pause().resume();
		waitUntil(() -> text(home.get(), R.id.txtMoney).equals("可用余额：4800.00元"));
	}

	@Test
	public void withdrawChecksInOrder() throws Exception {
		// Before login the card, real name and finance password are removed, so the checks show up
		// one at a time as each item is restored.
		Store.User u = user();
		String card = (String) u.info.remove("RewardAccount");
		Object name = u.info.remove("RealName");
		String pw = u.financePassword;
		u.financePassword = null;
		u.info.put("IsSettingsVirtualPassword", 0);
		login(PHONE);
		ActivityController<AccWithdrawActivity> c = Robolectric.buildActivity(AccWithdrawActivity.class).setup();
		AccWithdrawActivity w = c.get();
		View submit = w.findViewById(R.id.btnSubmit);
		// The password button is visible while no finance password is set.
		waitUntil(() -> w.findViewById(R.id.btnPassword).getVisibility() == View.VISIBLE);
		toast(submit, "请先设置财务密码");

		u.financePassword = pw;
		u.info.put("IsSettingsVirtualPassword", 1);
		// Each pause and resume makes the screen reload the changed user data.
		c.pause().resume();
		waitUntil(() -> w.findViewById(R.id.btnPassword).getVisibility() == View.GONE);
		toast(submit, "请先完成实名认证");

		u.info.put("RealName", name);
		c.pause().resume();
		waitUntil(() -> text(w, R.id.txtRealName).length() > 0);
		// With a real name the bank button becomes enabled.
		assertTrue(w.findViewById(R.id.btnBankNO).isEnabled());
		toast(submit, "请先绑定银行卡");

		u.info.put("RewardAccount", card);
		c.pause().resume();
		waitUntil(() -> text(w, R.id.txtBankNO).length() > 0);
		toast(submit, "请输入金额");
		type(w, R.id.txtTixian, "99.9");
		toast(submit, "单笔提现金额不能少于100元");
		// One cent over the withdrawable 3000; exactly 3000 passes the amount checks.
		type(w, R.id.txtTixian, "3000.01");
		toast(submit, "您输入的提现金额大于可提现金额，请重新输入！");
		type(w, R.id.txtTixian, "3000");
		toast(submit, "密码不能为空");
		type(w, R.id.txtPassword, "111111");
		toast(submit, "财务密码错误");
		// None of the refused submissions changed the balance.
		assertEquals(5000, u.balance(), 0);
	}

	@Test
	public void accountShowsBalancesDerivedFromMovements() throws Exception {
		login(PHONE);
		ActivityController<HomeFundActivity> home = openCenter();
		AccMainActivity a = open(AccMainActivity.class, click(home.get(), R.id.wdzh));
		// Each figure is waited for or asserted from the movements seeded in the store.
		waitUntil(() -> text(a, R.id.txt_keyong).equals("¥：5000.00元"));
		assertEquals("¥：3000.00元", text(a, R.id.txt_tixian));
		assertEquals("¥：200.00元", text(a, R.id.txt_dongjie));
		assertEquals("¥：7000.00元", text(a, R.id.txt_daifan));
		assertEquals("¥：8000.00元", text(a, R.id.txt_leijitouzi));
		assertEquals("¥：30.00元", text(a, R.id.txt_leijizhuanqu));
		open(AccRechargeActivity.class, click(a, R.id.btn_chongzhi));
		open(AccWithdrawActivity.class, click(a, R.id.btn_tixian));
		// The 明细 button opens the list with mType 0.
		assertEquals(0, click(a, R.id.btn_mingxi).getIntExtra("mType", -1));
	}

	@Test
	public void historyListsMovementsByTab() throws Exception {
		login(PHONE);
		ActivityController<HomeFundActivity> home = openCenter();
		AccOrderListActivity a = open(AccOrderListActivity.class, click(home.get(), R.id.btnMingxi));
		// The wait covers both the row count and the freshly loaded 2000.00 row.
		waitUntil(() -> rows(a) == 9 && visibleTexts(a).contains("2000.00 元"));
		List<String> texts = visibleTexts(a);
		// newest first: the fresh recharge, an investment, the unpaid recharge, the frozen withdrawal
		assertTrue(texts.containsAll(java.util.Arrays.asList("收入", "2000.00 元", "成功", "投资", "待付款", "支出", "冻结")));

		((ViewGroup) a.findViewById(R.id.mStatusPannel)).getChildAt(4).performClick();
		waitUntil(() -> rows(a) == 2);
		texts = visibleTexts(a);
		assertTrue(texts.containsAll(java.util.Arrays.asList("200.00 元", "冻结", "830.00 元", "成功")));
		assertFalse(texts.contains("收入"));
	}

	@Test
	public void pointsShowBalanceAndHistory() throws Exception {
		login(PHONE);
		ActivityController<HomeFundActivity> home = openCenter();
		AccIntegralActivity a = open(AccIntegralActivity.class, click(home.get(), R.id.wdjf));
		// Available and frozen points are shown along with the four history rows.
		waitUntil(() -> text(a, R.id.txtIntegralAvailable).equals("可用积分:　230　") && rows(a) == 4);
		assertEquals("冻结积分:　20　", text(a, R.id.txtIntegralFrozen));
		List<String> texts = visibleTexts(a);
		assertTrue(texts.containsAll(java.util.Arrays.asList("积分：-20", "积分冻结", "待支付订单占用", "积分：200", "投资送积分")));
	}
}
