/*
 * Runs the older plan screens against the records in server.state(): a plan's page, buying shares
 * up to a payment screen that answers not paid or cancelled, my orders with detail, pay, cancel
 * and delete, a contract download, trades, comments, favourites and plan notices. Payment screens
 * are started for a result; the tests build those activities from the captured intent and feed
 * back their result code and intent with receiveResult. Two tests build the buy screen only
 * through create() or start(), so the user acts before the profile request of a resumed screen,
 * and then check the screen still reaches its result.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older plan screens: a plan's page, buying shares up to the (unpaid) payment, my orders, its notices. */
public class OldPlanScreensTest extends AppTestBase {

	@Test
	public void buySharesUpToUnpaidAlipay() throws Exception {
		login("13900000000");
		Intent in = new Intent().putExtra("id", 2);
		// The plan id is passed as an int extra here, unlike the String planId of the trades and
		// discussion screens.
		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, in).setup().get();
		waitUntil(() -> text(plan, R.id.tv_title).equals("汉口江景三居室 第2期"));
		assertEquals("500元", text(plan, R.id.tv_per_money));
		assertEquals("投标中", text(plan, R.id.bt));

		plan.findViewById(R.id.btn_my_support).performClick();
		SupportPlanActivity buy = start(plan, SupportPlanActivity.class).get();
		// The buy screen must receive the plan as a PlanDetail extra with id 2.
		assertEquals(2, ((PlanDetail) buy.getIntent().getSerializableExtra("PlanDetail")).getId());
		waitUntil(() -> text(buy, R.id.et_name).equals("张明"));
		buy.findViewById(R.id.tv_protocol).performClick();
		// The agreement URL is opened over the network and must contain the plan's title.
		java.net.URL agreement = new java.net.URL(shadowOf(buy).getNextStartedActivity().getStringExtra("url"));
		assertTrue(new String(agreement.openStream().readAllBytes(), "UTF-8").contains("委托人认购“汉口江景三居室 第2期”"));
		type(buy, R.id.et_copy, "3");
		// Three shares without the agreement ticked must be refused with the agree string before
		// any order is made.
		buy.findViewById(R.id.btn_ok).performClick();
		waitToast(buy.getString(R.string.zcf_agree_agreement));
		buy.findViewById(R.id.cb_protocal).performClick();
		buy.findViewById(R.id.btn_ok).performClick();
		waitToast("订单创建成功，请尽快支付");
		// The newest order is read as the list's last element.
		Store.Order o = server.state().orders.get(server.state().orders.size() - 1);
		assertEquals(3, o.count);
		assertEquals("13900000000", o.user);

		// the pay-type dialog: Alipay's stand-in answers not paid
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The amount is shares times the share price, 3 × 500 = 1500, printed with two decimals.
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("应付金额:1500.00元"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_zfb).performClick();
		waitToast("支付取消");
		// A cancelled payment leaves the order unpay.
		assertEquals("unpay", o.status);

		// a second order paid through UnionPay: its stand-in screen answers cancelled, then my orders open
		buy.findViewById(R.id.btn_ok).performClick();
		// A second OK must create a new order; the wait ends when the last order is no longer o.
		waitUntil(() -> server.state().orders.get(server.state().orders.size() - 1) != o);
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_yl) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yl).performClick();
		// Peeking first keeps the intent queued until it exists, then get takes it.
		waitUntil(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(buy).getNextStartedActivityForResult().intent;
		com.unionpay.uppay.PayActivity payScreen = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay).setup().get();
		shadowOf(buy).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		assertTrue(visibleTexts(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains("用户取消了支付"));
		// Dismissing the cancel dialog with the negative button must lead to my orders, with the
		// new order still unpay.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		start(buy, MyPlanActivity_.class);
		assertEquals("unpay", server.state().orders.get(server.state().orders.size() - 1).status);
	}

	@Test
	public void payTappedBeforeTheProfileHasComeWaitsForIt() throws Exception {
		login("13900000000");
		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("id", 2)).setup().get();
		waitUntil(() -> text(plan, R.id.tv_title).equals("汉口江景三居室 第2期"));
		plan.findViewById(R.id.btn_my_support).performClick();
		waitUntil(() -> shadowOf(plan).peekNextStartedActivity() != null);
		// created, not yet resumed: its profile is not asked for yet
		SupportPlanActivity buy = Robolectric.buildActivity(SupportPlanActivity.class, shadowOf(plan).getNextStartedActivity()).create().get();
		buy.findViewById(R.id.cb_protocal).performClick();
		buy.findViewById(R.id.btn_ok).performClick();
		// Tapping OK while the profile is missing must show the wait toast, and the name must
		// still arrive afterwards.
		waitToast("正在获取用户信息，请稍后再试");
		waitUntil(() -> text(buy, R.id.et_name).equals("张明"));
	}

	@Test
	public void bindAccountAfterAPasswordWithReservedCharacters() throws Exception {
		login("13900000000");
		// The password contains &, + and #, which carry meaning in URLs and form bodies; binding
		// must still get past the password check to BindBankActivity.
		server.state().userByPhone("13900000000").password = Store.md5("12&34+5#");
		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("id", 2)).setup().get();
		waitUntil(() -> text(plan, R.id.tv_title).equals("汉口江景三居室 第2期"));
		plan.findViewById(R.id.btn_my_support).performClick();
		SupportPlanActivity buy = start(plan, SupportPlanActivity.class).get();
		waitUntil(() -> text(buy, R.id.et_name).equals("张明"));
		buy.findViewById(R.id.btn_bind_account).performClick();
		android.app.Dialog check = ShadowDialog.getLatestDialog();
		((android.widget.TextView) check.findViewById(R.id.mima)).setText("12&34+5#");
		check.findViewById(R.id.ok).performClick();
		start(buy, BindBankActivity.class);
	}

	@Test
	public void myOrdersDetailCancelThenDelete() throws Exception {
		login("13800000000");
		Store.Order o = new Store.Order();
		o.id = 99;
		o.planId = 2;
		o.user = "13800000000";
		o.count = 2;
		o.status = "unpay";
		o.createAt = System.currentTimeMillis();
		// The deadline is 900000 ms after creation, fifteen minutes.
		o.deadline = o.createAt + 900000;
		server.state().orders.add(o);

		MyPlanActivity_ mine = Robolectric.buildActivity(MyPlanActivity_.class).setup().get();
		ListView all = (ListView) mine.findViewById(R.id.list);
		// The list must hold four orders: order 99 and three others for this user.
		waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
		assertTrue(visibleTexts(all).contains("汉口江景三居室 第2期"));
		// pulled to refresh again while the last pull still loads: each order shows once
		mine.getShowChild().restart();
		mine.getShowChild().restart();
		// Two pulls back to back; after the count reaches four, a further second lets a late
		// answer land, and exactly four proves no order was added twice.
		waitUntil(() -> all.getAdapter().getCount() >= 4);
		long settled = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(4, all.getAdapter().getCount());

		// newest first: the unpaid order opens its detail, which cancels it
		all.performItemClick(null, 0, 0);
		// Order 99, the newest, is row 0 and opens its detail as unpaid.
		MyOrderDetailActivity detail = start(mine, MyOrderDetailActivity.class).get();
		waitUntil(() -> text(detail, R.id.status).equals("等待付款"));
		assertEquals(o.number(), text(detail, R.id.bianhao));
		// The total is 2 shares × 500 = 1000元.
		assertEquals("1000元", text(detail, R.id.zonge));
		// 立即支付 through 全民付 opens its page with the order, for a result
		detail.findViewById(R.id.btn_pay_imme).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_qmf) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_qmf).performClick();
		// (started from the pay thread: wait for its extras)
		waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null
				&& shadowOf(detail).peekNextStartedActivityForResult().intent.getStringExtra("url") != null);
		assertTrue(shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("url").endsWith("OrderOutnum=99"));
		// Cancelling needs confirmation; the order must become failed and the detail must finish.
		detail.findViewById(R.id.btn_cancel_zc).performClick();
		confirm();
		waitToast("取消成功");
		assertEquals("failed", o.status);
		assertTrue(detail.isFinishing());

		// a failed order can be deleted from its detail
		Intent again = new Intent().putExtra("plan", (java.io.Serializable) all.getAdapter().getItem(0));
		MyOrderDetailActivity failed = Robolectric.buildActivity(MyOrderDetailActivity.class, again).setup().get();
		waitUntil(() -> text(failed, R.id.status).equals("支付失败"));
		failed.findViewById(R.id.del).performClick();
		confirm();
		waitToast("删除订单成功！");
		// Deleting from the detail must remove order 99 from the store.
		assertEquals(null, server.state().order(99));
	}

	@Test
	public void paidOrderDownloadsItsContract() throws Exception {
		login("13800000000");
		// External storage must report mounted so the contract can be saved.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MyPlanActivity_ mine = Robolectric.buildActivity(MyPlanActivity_.class).setup().get();
		ListView all = (ListView) mine.findViewById(R.id.list);
		waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
		all.performItemClick(null, 1, 1);
		MyOrderDetailActivity detail = start(mine, MyOrderDetailActivity.class).get();
		waitUntil(() -> text(detail, R.id.status).equals("支付成功"));
		detail.findViewById(R.id.download).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/pdf", open.getType());
		// ISO-8859-1 maps each byte to one char, so the %PDF header is checked byte for byte.
		assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(open.getData().getPath())), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void planTradesAndDiscussion() throws Exception {
		login("13800000000");
		TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class,
				new Intent().putExtra("planId", "1")).setup().get();
		ListView rows = (ListView) trades.findViewById(R.id.lv_trade_detail);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);

		DiscussActivity_ talk = Robolectric.buildActivity(DiscussActivity_.class, new Intent().putExtra("planId", "1")).setup().get();
		ListView list = (ListView) talk.findViewById(R.id.list);
		// The expected row count is counted from the store's comments for plan 1, before sending.
		int before = (int) server.state().comments.stream().filter(c -> c.planId == 1).count();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == before);
		// An empty comment must be refused with a toast; a typed one is stored last and adds one
		// row.
		talk.findViewById(R.id.btnSend).performClick();
		waitToast("请输入要评论的内容！");
		type(talk, R.id.txtMsg, "什么时候开始兑付？");
		talk.findViewById(R.id.btnSend).performClick();
		waitToast("评论成功！");
		assertEquals("什么时候开始兑付？", server.state().comments.get(server.state().comments.size() - 1).content);
		waitUntil(() -> list.getAdapter().getCount() == before + 1);
	}

	@Test
	public void planPageFavouriteButtonShowsAndKeepsThePlan() throws Exception {
		login("13900000000");
		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("id", 2)).setup().get();
		waitUntil(() -> text(plan, R.id.tv_title).equals("汉口江景三居室 第2期"));
		((View) viewWithText(plan.getWindow().getDecorView(), "收藏").getParent()).performClick();
		waitToast(plan.getString(R.string.zcf_add_collect_successed));
		assertTrue(server.state().userByPhone("13900000000").favoritePlans.contains(2));
	}

	@Test
	public void newerPlanPageBuysSharesUpToPayment() throws Exception {
		login("13900000000");
		PlanDetailActivityNew_ plan = Robolectric.buildActivity(PlanDetailActivityNew_.class,
				new Intent().putExtra("id", 2)).setup().get();
		// The newer page shows the share amount with its label.
		waitUntil(() -> text(plan, R.id.dfje).equals("单份金额：500元"));
		assertTrue(visibleTexts(plan).contains("汉口江景三居室 第2期"));

		// the buy screen, with the buyer's profile loaded, orders 2 shares (payment stands in: not paid)
		plan.findViewById(R.id.ok).performClick();
		SupportPlanActivityNew buy = start(plan, SupportPlanActivityNew.class).get();
		waitUntil(() -> text(buy, R.id.et_name).equals("张明"));
		buy.findViewById(R.id.cb_protocal).performClick();
		type(buy, R.id.et_copy, "2");
		// tl_pay selects the pay type, then OK must create an order for 2 shares of plan 2.
		buy.findViewById(R.id.tl_pay).performClick();
		buy.findViewById(R.id.btn_ok).performClick();
		waitToast("订单创建成功，请尽快支付");
		Store.Order o = server.state().orders.get(server.state().orders.size() - 1);
		assertEquals(java.util.Arrays.asList(2, 2, "13900000000"), java.util.Arrays.asList(o.planId, o.count, o.user));

		// 通联 (Allinpay): the order's payload from the server, then its stand-in screen answers not paid
		// (the latest screen opened for a result: the pay screen, once started)
		waitUntil(() -> shadowOf(buy).peekNextStartedActivityForResult() != null
				&& shadowOf(buy).peekNextStartedActivityForResult().intent.hasExtra("payData"));
		Intent pay = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertTrue(pay.getStringExtra("payData").contains(o.number()));
		com.allinpay.appayassistex.APPayActivity payScreen = Robolectric.buildActivity(com.allinpay.appayassistex.APPayActivity.class, pay).setup().get();
		shadowOf(buy).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		// The failure dialog must show while the order stays unpay.
		assertEquals("支付失败", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("unpay", o.status);
	}

	@Test
	public void pointsTickedBeforeTheProfileHasComeGoWithTheOrder() throws Exception {
		login("13900000000");
		int points = server.state().userByPhone("13900000000").integral();
		PlanDetailActivityNew_ plan = Robolectric.buildActivity(PlanDetailActivityNew_.class,
				new Intent().putExtra("id", 2)).setup().get();
		waitUntil(() -> text(plan, R.id.dfje).equals("单份金额：500元"));
		plan.findViewById(R.id.ok).performClick();
		waitUntil(() -> shadowOf(plan).peekNextStartedActivity() != null);
		// points ticked before the screen is resumed, so before its profile has come
		ActivityController<SupportPlanActivityNew> c = Robolectric.buildActivity(SupportPlanActivityNew.class,
				shadowOf(plan).getNextStartedActivity()).create().start();
		SupportPlanActivityNew buy = c.get();
		buy.findViewById(R.id.ctv_jf).performClick();
		c.resume();
		waitUntil(() -> text(buy, R.id.et_name).equals("张明"));
		buy.findViewById(R.id.cb_protocal).performClick();
		buy.findViewById(R.id.tl_pay).performClick();
		buy.findViewById(R.id.btn_ok).performClick();
		waitToast("订单创建成功，请尽快支付");
		// The order carries the user's points capped at 500: with 1200 points it would carry 500,
		// with 300 it would carry 300.
		assertEquals(Math.min(points, 500), server.state().orders.get(server.state().orders.size() - 1).integral);
	}

	@Test
	public void planNoticesFromTheNewerPlanPage() throws Exception {
		// No login: the notices list opens from plan 1's newer page and must list that plan's two
		// notices.
		PlanDetailActivityNew_ plan = Robolectric.buildActivity(PlanDetailActivityNew_.class,
				new Intent().putExtra("id", 1)).setup().get();
		plan.findViewById(R.id.imageView2).performClick();
		AnnouncementListActivity_ notices = start(plan, AnnouncementListActivity_.class).get();
		ListView list = (ListView) notices.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(visibleTexts(list).containsAll(java.util.Arrays.asList("第1期凑钱计划上线", "房产评估报告公示")));
	}
}
