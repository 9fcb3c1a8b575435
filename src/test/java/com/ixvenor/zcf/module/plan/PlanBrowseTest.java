/*
 * Walks the plan screens a visitor sees, reading them through the visible texts of the view tree.
 * The home test checks a plan card's fields by their offset from the plan name, then the
 * statistics panel, the help menu and the banner pages. Detail tests open a plan from the home
 * list via PlanTestBase.openPlan and switch the detail's content fragment with the image buttons:
 * web project page, notices, trade records, discussion. Other tests cover a detail whose plan is
 * missing and the investment button in each plan state. Because replies come asynchronously, each
 * step waits for a text, toast or fragment before asserting.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.common.RefreshWebFragment;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.home.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubserver.Store;

/** The crowdfunding home, a plan's detail, project page, notices, trades, discussion, lead investor. */
public class PlanBrowseTest extends PlanTestBase {

	@Test
	public void homeShowsStatisticsMenusAndPlanCards() throws Exception {
		HomeFundActivity home = home();
		List<String> texts = visibleTexts(home);
		// first card: yield without "%", days without "天", percent sold, price, live countdown
		int at = texts.indexOf(server.state().plan(1).name);
		// Offsets count every visible text in the card, labels included, so they follow the card
		// layout: +1 yield, +4 days, +7 percent sold, +8 unit price, +9 countdown.
		assertEquals("12.5", texts.get(at + 1));
		assertEquals("90", texts.get(at + 4));
		assertEquals("62", texts.get(at + 7));
		assertEquals("每份: 1000", texts.get(at + 8));
		assertTrue(texts.get(at + 9).startsWith("剩余时间: 2天"));
		ListView list = (ListView) home.findViewById(R.id.mListView);
		// Rows 3 and 4 are built fresh with getView so they need not be on screen; their tenth
		// text shows a start time or a full time instead of a countdown, depending on the plan's
		// state.
		assertTrue(visibleTexts(list.getAdapter().getView(4, null, list)).get(9).startsWith("满标时间: "));
		assertTrue(visibleTexts(list.getAdapter().getView(3, null, list)).get(9).startsWith("开始时间: "));

		home.findViewById(R.mipmap.ic_statistics_1).performClick();
		// The total is cast to double and printed with two decimals, so a total of 312000 would
		// read "312000.00元".
		waitText(home, "累计凑钱金额\n" + String.format("%.2f", (double) server.state().chippedMoney()) + "元");
		home.findViewById(R.mipmap.ic_more_1).performClick();
		// Opening the more menu hides the statistics panel.
		assertEquals(View.GONE, home.findViewById(R.id.mStatisticsView).getVisibility());
		home.findViewById(R.id.help_list_item_0).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("新手指南", help.getStringExtra("title"));
		// After a help item starts the browser, the dim layer behind the menu must be hidden
		// again.
		assertEquals(View.GONE, home.findViewById(R.id.mDimView).getVisibility());

		final ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mBannerView)).getChildAt(0);
		// The banner's first child holds one page per ad, added once the ads have loaded.
		waitUntil(() -> pages.getChildCount() == server.state().ads.size());
		pages.getChildAt(0).performClick();
		Intent banner = shadowOf(home).getNextStartedActivity();
		assertEquals(server.state().ads.get(0).title, banner.getStringExtra("title"));
	}

	@Test
	public void planDetailProjectPageAndNotices() throws Exception {
		ActivityPlanDetail detail = openPlan(1);
		List<String> texts = visibleTexts(detail);
		assertTrue(texts.containsAll(Arrays.asList("62%", "已有4人参与凑钱", "单份金额：1000元",
				"预期年化收益率12.5%", "张建国 >>", "30%", "150000元", "马上凑钱", "凑钱总额", "500000元（500份）")));
		// The two counters next to the notices and trades buttons read 2 and 4 for plan 1.
		assertEquals("2", ((TextView) detail.findViewById(R.id.ggqp)).getText().toString());
		assertEquals("4", ((TextView) detail.findViewById(R.id.jyqp)).getText().toString());
		detail.findViewById(R.mipmap.ic_share_white_default).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		detail.findViewById(R.id.imageView1).performClick();
		RefreshWebFragment page = waitFragment(detail, RefreshWebFragment.class);
		// The project page is a RefreshWebFragment whose web view loads PlanDetail/1 under the
		// stub server's base URL.
		assertEquals(server.baseUrl() + "/Mobile/Info/PlanDetail/1", shadowOf(webView(page.getView())).getLastLoadedUrl());
		assertTrue(visibleTexts(detail).contains("项目详情"));
		detail.onBackPressed();
		// Back pops the web page and returns the main detail fragment.
		waitFragment(detail, FragmentPlanDetail_Main.class);
		// the resumed detail reloads and then titles itself; a later reply would retitle the notices
		waitUntil(() -> visibleTexts(detail).get(0).equals("计划详情"));

		detail.findViewById(R.id.imageView2).performClick();
		waitText(detail, "房产评估报告公示");
		waitUntil(() -> visibleTexts(detail).get(0).equals("项目公告"));
		texts = visibleTexts(detail);
		// Notices are listed with the assessment notice above the launch notice, and each row
		// shows its creation time formatted by Store.time.
		assertTrue(texts.indexOf("房产评估报告公示") < texts.indexOf("第1期凑钱计划上线"));
		assertTrue(texts.contains(Store.time(server.state().planNotices.get(1).createAt)));
		ListView notices = (ListView) current(detail).getView();
		// The top notice row opens notice 2 in a web fragment.
		notices.performItemClick(null, 0, 0);
		page = waitFragment(detail, RefreshWebFragment.class);
		assertEquals(server.baseUrl() + "/Mobile/Info/PlanNotice/2", shadowOf(webView(page.getView())).getLastLoadedUrl());
	}

	@Test
	public void detailWhoseLoadFailedIgnoresItsButtons() throws Exception {
		// Plan 99 is missing from the store, so the load fails with a toast.
		ActivityPlanDetail detail = Robolectric.buildActivity(ActivityPlanDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityPlanDetail.class).putExtra("PLAN_ID", 99)).setup().get();
		waitToast("凑钱买房计划不存在");
		detail.findViewById(R.id.ok).performClick();
		detail.findViewById(R.id.imageView1).performClick();
		// After the failed load neither the invest button nor the project button changes the
		// content, which stays the main fragment.
		assertTrue(current(detail) instanceof FragmentPlanDetail_Main);
	}

	@Test
	public void tradeRecordsAndLeadInvestor() throws Exception {
		ActivityPlanDetail detail = openPlan(1);
		detail.findViewById(R.id.LTRName).performClick();
		// Tapping the lead investor's name starts a screen with LTRId "1".
		assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("LTRId"));

		detail.findViewById(R.id.imageView3).performClick();
		waitText(detail, "支持人数：　4人");
		List<String> texts = visibleTexts(detail);
		assertTrue(texts.contains("交易金额：　¥312000 "));
		// newest trade first: rank, masked user, time, amount
		int at = texts.indexOf("01");
		assertEquals("136****0003", texts.get(at + 1));
		// The offsets from rank "01" skip the time text at +2; the newest trade is 60000 by the
		// masked user.
		assertEquals("¥60000", texts.get(at + 3));

		detail.findViewById(R.mipmap.ic_lingtouren_2).performClick();
		ActivityPlanLTR_Detail ltr = start(detail, ActivityPlanLTR_Detail.class).get();
		waitText(ltr, "张建国");
		texts = visibleTexts(ltr);
		assertEquals("领投人详情", texts.get(0));
		assertEquals("45", texts.get(texts.indexOf("年龄") + 1));
	}

	@Test
	public void discussionListsAndPostsComments() throws Exception {
		ActivityPlanDetail detail = openPlan(1);
		detail.findViewById(R.id.imageView4).performClick();
		waitText(detail, "请问兑付时间怎么算？");
		assertEquals("讨论区", visibleTexts(detail).get(0));
		detail.findViewById(R.id.btnSend).performClick();
		// With nothing typed, sending only shows the empty-content toast.
		waitToast("请输入要评论的内容！");

		login(PHONE);
		((TextView) detail.findViewById(R.id.txtMsg)).setText("什么时候开始兑付？");
		detail.findViewById(R.id.btnSend).performClick();
		waitToast("评论成功！");
		waitText(detail, "什么时候开始兑付？");
		// A successful post clears the input field and shows the new comment in the list.
		assertEquals("", ((TextView) detail.findViewById(R.id.txtMsg)).getText().toString());
		// newest first, under the poster's name
		List<String> texts = visibleTexts(detail);
		assertEquals("演示用户", texts.get(texts.indexOf("什么时候开始兑付？") - 2));
		// The store now holds three comments, the new one included.
		assertEquals(3, server.state().comments.size());
	}

	@Test
	public void investButtonFollowsPlanState() throws Exception {
		// finished
		ActivityPlanDetail detail = openPlan(4);
		assertTrue(visibleTexts(detail).contains("抢光了"));
		detail.findViewById(R.id.ok).performClick();
		waitToast("凑钱买房计划已结束");
		// about to begin
		detail = openPlan(3);
		assertTrue(visibleTexts(detail).contains("即将开始"));
		detail.findViewById(R.id.ok).performClick();
		waitToast("凑钱买房计划即将开始，敬请期待喔！");
		// progressing: logged out → login gate, carrying the order screen
		detail = openPlan(1);
		detail.findViewById(R.id.ok).performClick();
		Intent gate = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		Intent order = gate.getParcelableExtra("SuccessIntent");
		assertEquals(1, order.getIntExtra("ID", 0));
		// progressing, every share held by unpaid orders
		unpaid(1, server.state().remain(server.state().plan(1)));
		detail = openPlan(1);
		assertTrue(visibleTexts(detail).contains("马上凑钱"));
		detail.findViewById(R.id.ok).performClick();
		waitToast("当前凑钱计划剩余份数不足！");
		// The toast is the only outcome; no order screen is started.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
