/*
 * Checks the plan-coupon screen of a logged-in user: it opens with one coupon, and each of three
 * status tabs reloads the list with one different coupon. It then taps the coupon and follows the
 * started intent into the plan list, which must show three plans for it. Each wait polls the list
 * until the reply of the stub server has been drawn, because loading happens after setup returns.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.SettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plan coupons (礼券): unused, used and expired ones; an unused one lists the plans it can be used on. */
public class MyGiftTest extends AppTestBase {

	@Test
	public void couponsByStatusAndThePlansOfOne() throws Exception {
		login("13900000000");
		MyGiftActivity a = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
		ListView list = SettingsTest.loadedList(a);
		// Right after setup the adapter holds exactly one coupon, and its row carries name, code,
		// amount and both use conditions.
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = visibleTexts(list.getChildAt(0));
		assertTrue(row.containsAll(Arrays.asList("新手注册礼券", "LQ00000001", "50", "满1000元可用", "项目期限≥30天")));

		// Each tab click triggers a new load, so the test waits until the single laid-out row
		// shows that tab's coupon name instead of reading the list at once.
		a.findViewById(R.id.y_past).performClick();
		waitUntil(() -> list.getChildCount() == 1 && visibleTexts(list.getChildAt(0)).contains("春节礼券"));
		a.findViewById(R.id.y_use).performClick();
		waitUntil(() -> list.getChildCount() == 1 && visibleTexts(list.getChildAt(0)).contains("投资返券"));

		a.findViewById(R.id.w_use).performClick();
		waitUntil(() -> list.getChildCount() == 1 && visibleTexts(list.getChildAt(0)).contains("新手注册礼券"));
		// Tapping the coupon row starts the plan list with the coupon's id in the "id" extra, here
		// "1" for the first coupon.
		list.getChildAt(0).performClick();
		Intent plans = shadowOf(a).getNextStartedActivity();
		assertEquals("1", plans.getStringExtra("id"));
		PlanListActivity p = Robolectric.buildActivity(PlanListActivity.class, plans).setup().get();
		ListView planList = SettingsTest.loadedList(p);
		// plans not finished, of 30 days or more
		waitUntil(() -> planList.getAdapter().getCount() == 3);
		// The first row of the coupon's plan list is plan 1 of the stub store.
		assertTrue(visibleTexts(planList.getChildAt(0)).contains(server.state().plan(1).name));
	}
}
