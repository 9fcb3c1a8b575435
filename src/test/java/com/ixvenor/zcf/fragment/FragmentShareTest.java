/*
 * Tests the share-to-earn tab. A user share through ShareSDK credits the item's points once and
 * lowers the item's remaining pool. A repeat share on the same platform succeeds without points. A
 * second test checks paging: scrolling to the end loads the next page, and showing the tab again
 * goes back to the first page. shares counts the data rows behind any header adapter, and
 * shareFirstItem opens the first item's share sheet and picks Moments.
 */
package com.ixvenor.zcf.fragment;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubserver.AgentApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share to earn: a share to WeChat Moments through the ShareSDK stand-in earns the item's points once. */
public class FragmentShareTest extends AppTestBase {

	@Test
	public void shareEarnsPointsOnceAndThePoolShrinks() throws Exception {
		login("13800000000");
		Store.User u = server.state().userByPhone("13800000000");
		// The points total before sharing, so the credit can be checked as a difference.
		int before = u.integral();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentShare f = new FragmentShare();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// The list loads only once the fragment is marked visible to the user.
		f.setUserVisibleHint(true);
		ListView list = (ListView) host.findViewById(R.id.lv_share);
		waitUntil(() -> visibleTexts(list).contains("光谷新城凑钱计划"));
		assertTrue(visibleTexts(list).contains("2000"));

		shareFirstItem(list);
		waitToast("分享成功，积分已到账！");
		// The platform records the parameters it was handed, so the title sent can be checked.
		Platform.ShareParams sent = ShareSDK.getPlatform(WechatMoments.NAME).getSharedParams();
		assertEquals("光谷新城凑钱计划", sent.get("title"));
		// The first share adds exactly 10 points to the user.
		assertEquals(before + 10, u.integral());
		// After the share, the item's remaining pool stands at 990.
		assertEquals(990, server.state().agents.shares.get(0).remainScore);

		// the same thing on the same platform again: shared, but no more points
		shareFirstItem(list);
		// A different toast signals a share that earned nothing, and the total stays at before +
		// 10.
		waitToast("分享成功！");
		assertEquals(before + 10, u.integral());
	}

	@Test
	public void backOnTheTabAfterMoreWereLoadedShowsTheFirstPageAgain() throws Exception {
		// Twenty extra shares with ids 101 to 120 and 100 points each make more than one page.
		for (int i = 1; i <= 20; i++) {
			AgentApi.Share more = new AgentApi.Share();
			more.id = 100 + i;
			more.name = more.shareTitle = "分享" + i;
			more.totalScore = more.remainScore = 100;
			server.state().agents.shares.add(more);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentShare f = new FragmentShare();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.setUserVisibleHint(true);
		ListView list = (ListView) host.findViewById(R.id.lv_share);
		// The first page holds 20 entries.
		waitUntil(() -> shares(list) == 20);
		// scrolled to the end, the next page comes
		waitUntil(() -> {
			list.scrollListBy(list.getHeight());
			return shares(list) == 22;
		});

		// Marking the tab visible again reloads it from the first page.
		f.setUserVisibleHint(true);
		waitUntil(() -> shares(list) == 20 && visibleTexts(list).contains("光谷新城凑钱计划"));
	}

	private static int shares(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter, so the wrapped adapter is used to
		// count data rows only.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// A list with no adapter yet counts as 0.
		return a == null ? 0 : a.getCount();
	}

	/** The first item's share button, then Moments in the sheet. */
	private static void shareFirstItem(ListView list) throws Exception {
		// Skips any header views so the first data row is used.
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.ib_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The Moments entry in the share sheet is the view with id ll.
		sheet.findViewById(R.id.ll).performClick();
	}
}
