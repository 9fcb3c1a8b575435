/*
 * Drives the promotions list and a promotion's detail screen against the stub server. The first
 * test walks one plan from the list through the detail's checks. The protocol tick comes first,
 * then the login, then the profile, and the joined order's referral code must show in
 * AgentActivity. The second test makes a next-page load fail, then retries it. A single `open`
 * intent from the list click is reused to build fresh detail screens, so each stage checks the
 * login and profile state that holds at that point.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentActivity;
import com.ixvenor.zcf.activity.MakePersonInfoActivity;
import com.ixvenor.zcf.activity.PromotionDetailActivity;
import com.ixvenor.zcf.module.home.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AgentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions (抢单): the running plans, the rules from the title bar, the protocol and login checks, the profile completed first, becoming a plan's agent once, the referral code. */
public class PromotionTest extends AppTestBase {

	/**
	 * One long scenario: list, title-bar rules, then the detail screen logged out, logged in
	 * without a profile, and with a complete profile. Each later stage depends on the server state
	 * the earlier one left.
	 */
	@Test
	public void joinAPromotionAfterItsChecks() throws Exception {
		// The fragment gets a bare FragmentActivity as its host, and commitNow adds it
		// synchronously so its views exist before the lookup below.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentPromotion()).commitNow();
		// konw_list is the list view the fragment fills from the server.
		ListView list = (ListView) host.findViewById(R.id.konw_list);
		// Rows arrive asynchronously, so the snapshot below is only taken once the first plan name
		// is visible.
		waitUntil(() -> visibleTexts(list).contains("光谷新城"));
		// visibleTexts flattens the texts of the shown rows, so the checks below only see what is
		// laid out on screen.
		List<String> plans = visibleTexts(list);
		assertTrue(plans.contains("汉街壹号"));
		// The list must leave 江滩花园 out, while it does show the two plans checked above.
		assertFalse(plans.contains("江滩花园"));
		// Clicking row 0 (光谷新城) starts the detail screen, and its intent is kept as `open` for
		// every detail screen built later.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		// The click must start PromotionDetailActivity itself, not another screen.
		assertEquals(PromotionDetailActivity.class.getName(), open.getComponent().getClassName());
		((android.view.View) viewWithText(host.findViewById(R.id.main_title), "经纪规则").getParent()).performClick();
		// The rules button opens a screen whose intent carries the title 经纪规则 as the "title"
		// extra.
		assertEquals("经纪规则", shadowOf(host).getNextStartedActivity().getStringExtra("title"));

		// logged out: first the protocol, then the login
		PromotionDetailActivity d = Robolectric.buildActivity(PromotionDetailActivity.class, open).setup().get();
		// The detail title 光谷新城抢单 confirms the screen loaded the plan that was clicked.
		waitUntil(() -> visibleTexts(d).contains("光谷新城抢单"));
		// Buying with the protocol unticked is refused before the login is checked.
		d.findViewById(R.id.btn_promption_buy).performClick();
		// The first refusal asks for the agent protocol, which shows the protocol check runs
		// before the login check.
		assertEquals("请先阅读并同意经纪人合作协议", ShadowToast.getTextOfLatestToast());
		// The checkbox starts unticked, so this click ticks it.
		d.findViewById(R.id.cb).performClick();
		d.findViewById(R.id.btn_promption_buy).performClick();
		// With the protocol ticked, a logged-out user is told to log in.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The same click also starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// a user without real name and ID number completes the profile first
		login("13800000000");
		// A new detail screen is built after the login so its checks see the session.
		PromotionDetailActivity d1 = Robolectric.buildActivity(PromotionDetailActivity.class, open).setup().get();
		waitUntil(() -> visibleTexts(d1).contains("光谷新城抢单"));
		// The tick is not carried over between screens, so each new screen needs the box ticked
		// again.
		d1.findViewById(R.id.cb).performClick();
		d1.findViewById(R.id.btn_promption_buy).performClick();
		// The server's refusal arrives asynchronously, hence waitToast rather than reading the
		// latest toast at once.
		waitToast("请先完善您的用户资料");
		// No agent order may be created while the real name and ID number are missing.
		assertTrue(server.state().agents.agentOrders.isEmpty());
		// The profile screen is the one d1 starts after the refusal.
		MakePersonInfoActivity make = start(d1, MakePersonInfoActivity.class).get();
		type(make, R.id.ed_realname, "王芳");
		type(make, R.id.ed_indentityno, "420106199003071238");
		// Saving sends the real name and ID number typed above.
		make.findViewById(R.id.btn_modify_ok).performClick();
		// The profile screen closes only after the save succeeds, so the wait doubles as the
		// success check.
		waitUntil(make::isFinishing);

		// with the profile complete, the user becomes the plan's agent, once
		PromotionDetailActivity d2 = Robolectric.buildActivity(PromotionDetailActivity.class, open).setup().get();
		// A third screen sees the completed profile.
		waitUntil(() -> visibleTexts(d2).contains("光谷新城抢单"));
		d2.findViewById(R.id.cb).performClick();
		d2.findViewById(R.id.btn_promption_buy).performClick();
		// The join succeeds and is confirmed by the toast.
		waitToast("已经成为经纪人");
		// The dialog names the plan, 光谷新城, that the user now acts as agent for.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("恭喜抢单成功！您已成为光谷新城项目的经纪人"));
		// The referral code comes from the stored order so the agent screen can be checked against
		// it below.
		int code = server.state().agents.agentOrders.get(0).code;
		// A second tap on the same screen is refused by the server.
		d2.findViewById(R.id.btn_promption_buy).performClick();
		waitToast("对不起,您已经抢过单了");
		// The refused second tap must not create a second order, so exactly one remains.
		assertEquals(1, server.state().agents.agentOrders.size());

		// my agent orders show the referral code
		AgentActivity mine = Robolectric.buildActivity(AgentActivity.class).setup().get();
		// The agent screen loads the user's orders and must show the code as 推荐码:<code>.
		waitUntil(() -> visibleTexts(mine).contains("推荐码:" + code));
	}

	/**
	 * Ten extra plans make the list need a second page, which is then made to fail and retried.
	 */
	@Test
	public void aFailedNextPageIsRetriedAfterTheShownRows() throws Exception {
		// Plans 11 to 20 are added, each ending one day (86400000 ms) from now.
		for (int i = 11; i <= 20; i++) {
			AgentApi.Plan p = new AgentApi.Plan();
			p.id = i;
			p.name = "计划" + i;
			// A future end time lets the list show the plan.
			p.endAt = System.currentTimeMillis() + 86400000L;
			server.state().agents.plans.add(p);
		}
		// Same hosting as the first test: a bare activity with the fragment committed
		// synchronously.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentPromotion()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.konw_list);
		// The footer is subtracted so only plan rows are counted, and the first page shows exactly
		// ten of them.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
		// the next page finds no server: retry adds it after the ten rows shown
		ShadowSystemProperties.override("persist.env.host", "http://127.0.0.1:1");
		// Scrolling to the tenth row (index 9) asks for the next page, which goes to an
		// unreachable host on port 1 and fails.
		list.setSelection(9);
		// The failure shows the btn_empty retry button.
		waitUntil(() -> host.findViewById(R.id.btn_empty).getVisibility() == View.VISIBLE);
		// The real stub host is restored before the retry, so the retried request can succeed.
		ShadowSystemProperties.override("persist.env.host", server.baseUrl());
		host.findViewById(R.id.btn_empty).performClick();
		// Twelve rows means the retried page was added after the ten already shown instead of
		// replacing them.
		waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
	}
}
