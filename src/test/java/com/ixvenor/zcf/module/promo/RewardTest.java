/*
 * Drives two lists reached from the personal-center tab of the home activity, checking their
 * started intents and what the stub store holds afterwards. In the rewards list, a status tab
 * narrows the list to the one claimable reward. Claiming it adds its points, and the user's award
 * is then stored with status 3. The activity list shows three activities in three states, and a
 * row opens its page in BrowserActivity. No login is needed for the activity list.
 */
package com.ixvenor.zcf.module.promo;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.ixvenor.zcf.module.settings.PersonCenterTest.PHONE;
import static com.ixvenor.zcf.module.settings.PersonCenterTest.click;
import static com.ixvenor.zcf.module.settings.PersonCenterTest.openCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的奖励 (claim) and 活动汇 from the 个人中心 tab. */
public class RewardTest extends AppTestBase {

	@Test
	public void claimableRewardIsClaimedAndAddsPoints() throws Exception {
		login(PHONE);
		HomeFundActivity home = openCenter().get();
		// Clicking the rewards entry is expected to start MyGiftListActivity, which is then built
		// from that intent.
		Intent next = click(home, R.id.wdjl);
		assertEquals(MyGiftListActivity.class.getName(), next.getComponent().getClassName());
		MyGiftListActivity a = Robolectric.buildActivity(MyGiftListActivity.class, next).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// All four rewards must be both in the adapter and laid out before their texts are read.
		waitUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("新手注册奖励：100积分", "领取奖励", "\t待领取\t", "\t已领取\t", "失效")));

		// tab 可领取, then claim its one reward
		((ViewGroup) a.findViewById(R.id.mStatusPannel)).getChildAt(4).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		// The status view of the row is the claim button.
		list.getChildAt(0).findViewById(R.id.status).performClick();
		// The claimed reward leaves the claimable list, so the test waits for both the toast and
		// an empty adapter.
		waitUntil(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 0);

		Store.User u = server.state().userByPhone(PHONE);
		assertEquals(3, u.awards.get(0).status);
		// The user's first award now has status 3, and the claim brings the points to 330.
		assertEquals(330, u.integral());
		((ViewGroup) a.findViewById(R.id.mStatusPannel)).getChildAt(6).performClick();
		// The status panel's child 6 selects a list of two rewards.
		waitUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void activitiesShowStateAndOpenTheirPage() throws Exception {
		HomeFundActivity home = openCenter().get();
		Intent next = click(home, R.id.hdjl);
		assertEquals(SubjectListActivity.class.getName(), next.getComponent().getClassName());
		SubjectListActivity a = Robolectric.buildActivity(SubjectListActivity.class, next).setup().get();
		ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.mContentView)).getChildAt(0);
		waitUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Each of the three rows is built with getView, so rows off screen are read too.
			texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(texts.containsAll(Arrays.asList("进行中", "即将开始", "已结束")));
		assertTrue(texts.contains("活动详情:" + server.state().activities.get(0).text));

		list.getChildAt(0).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The first activity opens /Mobile/Activity/1 under the stub server's base URL.
		assertEquals(server.baseUrl() + "/Mobile/Activity/1", page.getStringExtra("url"));
	}
}
