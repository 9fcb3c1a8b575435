package com.ixvenor.zcf.fragment;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share to earn: a share to WeChat Moments through the ShareSDK stand-in earns the item's points once. */
public class FragmentShareTest extends AppTestBase {

	@Test
	public void shareEarnsPointsOnceAndThePoolShrinks() throws Exception {
		login("13800000000");
		Store.User u = server.state().userByPhone("13800000000");
		int before = u.integral();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentShare f = new FragmentShare();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.setUserVisibleHint(true);
		ListView list = (ListView) host.findViewById(R.id.lv_share);
		waitUntil(() -> visibleTexts(list).contains("光谷新城凑钱计划"));
		assertTrue(visibleTexts(list).contains("2000"));

		shareFirstItem(list);
		waitToast("分享成功，积分已到账！");
		Platform.ShareParams sent = ShareSDK.getPlatform(WechatMoments.NAME).getSharedParams();
		assertEquals("光谷新城凑钱计划", sent.get("title"));
		assertEquals(before + 10, u.integral());
		assertEquals(990, server.state().agents.shares.get(0).remainScore);

		// the same thing on the same platform again: shared, but no more points
		shareFirstItem(list);
		waitToast("分享成功！");
		assertEquals(before + 10, u.integral());
	}

	/** The first item's share button, then Moments in the sheet. */
	private static void shareFirstItem(ListView list) throws Exception {
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.ib_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ll).performClick();
	}
}
