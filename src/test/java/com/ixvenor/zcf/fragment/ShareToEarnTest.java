/*
 * Checks that sharing from the share list's screens reaches ShareSDK with the expected parameters
 * and that the server credits 5 points. openList logs in, hosts FragmentShare and waits for its
 * rows, then fills the `host` and `list` fields. Each test then starts from a row, through a page,
 * the share sheet or the Weibo editor. The last test skips the list and goes through an agent
 * order to RecommendActivity.
 */
package com.ixvenor.zcf.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentActivity;
import com.ixvenor.zcf.activity.RecommendActivity;
import com.ixvenor.zcf.activity.ShareDetailActivity;
import com.ixvenor.zcf.activity.ShareHeaderActivity;
import com.ixvenor.zcf.activity.WeiboShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.AgentApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Share to earn from the screens the share list opens: the app's page, an item's page, the Weibo text; and an agent's recommendation. */
public class ShareToEarnTest extends AppTestBase {
	/**
	 * Set by openList and used by every test that starts from the share list to read the screens
	 * it starts.
	 */
	private FragmentActivity host;
	/**
	 * The fragment's lv_share list, also set by openList.
	 */
	private ListView list;

	/** The share list as FragmentShareTest hosts it, logged in. */
	private void openList() throws Exception {
		// Sharing earns points, so the list is opened with a user logged in.
		login("13800000000");
		// A bare activity hosts the fragment, which is committed synchronously so lv_share exists
		// for the lookup.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentShare f = new FragmentShare();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// The fragment is not in a pager, so it is marked visible by hand before the test waits
		// for rows.
		f.setUserVisibleHint(true);
		list = (ListView) host.findViewById(R.id.lv_share);
		// Every test's row indexes assume the rows have loaded, so this waits for the first plan's
		// title.
		waitUntil(() -> visibleTexts(list).contains("光谷新城凑钱计划"));
	}

	/** Taps the title bar's right button, found by its word (so it must show). */
	private static void tapTitleButton(android.app.Activity a, String word) {
		((View) viewWithText(a.getWindow().getDecorView(), word).getParent()).performClick();
	}

	/**
	 * From the app's page the first sheet entry shares to WeChat Moments.
	 */
	@Test
	public void appPageSharesToMomentsAndEarns() throws Exception {
		openList();
		// The user record is kept so its integral can be compared before and after the share.
		Store.User u = server.state().userByPhone("13800000000");
		int before = u.integral();
		// Row 0's item area opens ShareHeaderActivity.
		list.getChildAt(0).findViewById(R.id.rl_share_item).performClick();
		ShareHeaderActivity page = start(host, ShareHeaderActivity.class).get();
		tapTitleButton(page, "分享");
		// The share button opens a dialog whose gridview lists the platforms.
		GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Sheet entry 0 is WechatMoments, as the title check below shows.
		sheet.performItemClick(sheet.getChildAt(0), 0, 0);
		waitToast("分享成功，积分已到账！");
		// One share adds 5 points.
		assertEquals(before + 5, u.integral());
		// ShareSDK's platform keeps the params it was given, so the shared title can be read back.
		assertEquals("凑钱买房", ShareSDK.getPlatform("WechatMoments").getSharedParams().get("title"));
	}

	/**
	 * Row 2 opens an item's own page, which shares through a different dialog.
	 */
	@Test
	public void itemPageSharesItsItemAndEarns() throws Exception {
		openList();
		// The third row's item area opens ShareDetailActivity.
		list.getChildAt(2).findViewById(R.id.rl_share_item).performClick();
		ShareDetailActivity page = start(host, ShareDetailActivity.class).get();
		tapTitleButton(page, "分享");
		// This dialog is tapped on its ll container rather than through a grid.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll).performClick();
		waitToast("分享成功，积分已到账！");
		// Afterwards the stub's second share record holds remainScore 5.
		assertEquals(5, server.state().agents.shares.get(1).remainScore);
	}

	/**
	 * Weibo goes through an editor screen whose text is limited to 140 characters.
	 */
	@Test
	public void weiboTextWarnsPast140AndIsSharedForPoints() throws Exception {
		openList();
		Store.User u = server.state().userByPhone("13800000000");
		int before = u.integral();
		// The row's ib_share button opens the sheet directly, without a page in between.
		list.getChildAt(0).findViewById(R.id.ib_share).performClick();
		GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Sheet entry 1 opens the WeiboShareActivity editor.
		sheet.performItemClick(sheet.getChildAt(1), 1, 1);
		WeiboShareActivity w = start(host, WeiboShareActivity.class).get();
		// The editor starts with a default text.
		assertEquals("我在用凑钱买房，100元起投，共享房产收益，一起来看看吧！", text(w, R.id.et_content));
		// A 141-character string of 房, one past the limit, triggers the warning.
		type(w, R.id.et_content, new String(new char[141]).replace('\0', '房'));
		waitToast("微博内容不能超过140字");
		// The surrounding spaces are dropped before sending, as the assertion on the sent text
		// shows.
		type(w, R.id.et_content, " 一起凑钱买房 ");
		tapTitleButton(w, "发送");
		// The share is only sent once the editor's result reaches the host, so the result is
		// handed over by hand.
		shadowOf(host).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		Platform.ShareParams sent = ShareSDK.getPlatform("SinaWeibo").getSharedParams();
		assertEquals("一起凑钱买房", sent.get("text"));
		// The points are credited asynchronously, so the test waits for the +5.
		waitUntil(() -> u.integral() == before + 5);
	}

	/**
	 * A user with an agent order for the first plan recommends that plan's house over QQ and
	 * WeChat.
	 */
	@Test
	public void agentRecommendsThePlanHouseByQQAndWechat() throws Exception {
		login("13900000000");
		// The order is put straight into the stub for user 13900000000, so the agent screen has a
		// row.
		AgentApi.AgentOrder o = new AgentApi.AgentOrder();
		o.planId = server.state().agents.plans.get(0).id;
		o.user = "13900000000";
		server.state().agents.agentOrders.add(o);
		AgentActivity mine = Robolectric.buildActivity(AgentActivity.class).setup().get();
		// bt2 exists only once the order row is shown.
		waitUntil(() -> mine.findViewById(R.id.bt2) != null);
		mine.findViewById(R.id.bt2).performClick();
		// The recommend screen is the one AgentActivity starts from bt2.
		RecommendActivity r = start(mine, RecommendActivity.class).get();
		r.findViewById(R.id.ib_qq).performClick();
		Platform.ShareParams sent = ShareSDK.getPlatform("QQ").getSharedParams();
		// QQ gets the plan's page as titleUrl, built from the order's planId.
		assertEquals(server.baseUrl() + "/Mobile/Info/AgentPlan/" + o.planId, sent.get("titleUrl"));
		r.findViewById(R.id.ib_weixin).performClick();
		Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getSharedParams();
		// WeChat is sent as a webpage share with the same page in the url param.
		assertEquals(Platform.SHARE_WEBPAGE, wechat.get("shareType"));
		assertEquals(server.baseUrl() + "/Mobile/Info/AgentPlan/" + o.planId, wechat.get("url"));
	}
}
