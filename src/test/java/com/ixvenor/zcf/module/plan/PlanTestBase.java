/*
 * Gives the plan tests shared steps and fixtures against the stub server. It reaches screens as a
 * user does, starting from the home activity and following the started intents with start. Users,
 * verification and unpaid orders are made or changed directly in the server's state, and the
 * screens read them on their next load. The wait helpers poll visible texts or the fragment in the
 * shared content view, since every load finishes after the call that starts it.
 */
package com.ixvenor.zcf.module.plan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.sharesdk.json.JsonObject;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Drives the plan screens from the home tab, as a user reaches them. */
abstract class PlanTestBase extends AppTestBase {
	/**
	 * The demo user's phone, used for login and as the owner of orders made by unpaid.
	 */
	static final String PHONE = "13800000000";

	/**
	 * Looks up the demo user in the current server state on each call, so changes made by a test
	 * are seen.
	 */
	Store.User demo() {
		return server.state().userByPhone(PHONE);
	}

	/** Real-name verification has its own screen (another step); here the server just knows it. */
	void verified() {
		demo().info.put("RealName", "张三");
		demo().info.put("IdentityNo", "420106199001011234");
	}

	HomeFundActivity home() throws Exception {
		final HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		// Waiting for the first plan's name makes sure the home list has loaded before the caller
		// reads it.
		waitText(home, server.state().plans.get(0).name);
		return home;
	}

	/** An unpaid order of the demo user, made as CreateOrder makes it. */
	Store.Order unpaid(int planId, int count) {
		Store.Order o = new Store.Order();
		// Ids start at 100 plus the order count, and the payment deadline is paySeconds after
		// creation; the order is added to the store, and the same object is returned so tests can
		// change it later.
		o.id = 100 + server.state().orders.size();
		o.planId = planId;
		o.user = PHONE;
		o.count = count;
		o.status = "unpay";
		o.createAt = System.currentTimeMillis();
		o.deadline = o.createAt + server.state().paySeconds * 1000;
		server.state().orders.add(o);
		return o;
	}

	/** Home tab 0 → tap the plan's row → the detail screen, loaded. */
	ActivityPlanDetail openPlan(int planId) throws Exception {
		HomeFundActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.mListView);
		// Only plan rows carry a JsonObject; other rows are skipped, and each row whose Id matches
		// is clicked.
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof JsonObject && ((JsonObject) row).optInt("Id", 0) == planId) {
				list.performItemClick(null, i, i);
			}
		}
		ActivityPlanDetail detail = start(home, ActivityPlanDetail.class).get();
		// The remaining-shares text appears only once the detail has loaded, and its number comes
		// from the store at the time of the call.
		waitText(detail, "剩余份数：" + server.state().remain(server.state().plan(planId)) + "份");
		return detail;
	}

	/** Home → tab 2 → 我的凑钱 (login gate passed) → my investments, loaded. */
	ActivityController<ActivityPlanMyOrders> openMyOrders() throws Exception {
		final HomeFundActivity home = home();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		// The personal tab's views appear only after the tab switch, so the test waits for the
		// button.
		waitUntil(() -> home.findViewById(R.id.wdcq) != null);
		home.findViewById(R.id.wdcq).performClick();
		ActivityController<ActivityPlanMyOrders> ctl = start(home, ActivityPlanMyOrders.class);
		final ActivityPlanMyOrders orders = ctl.get();
		// Returns only when the list has at least one row, so callers need at least one order of
		// the user.
		waitUntil(() -> orders.findViewById(R.id.mListView) != null
				&& ((ListView) orders.findViewById(R.id.mListView)).getChildCount() > 0);
		return ctl;
	}

	static void waitText(final Activity a, final String text) throws Exception {
		waitUntil(() -> visibleTexts(a).contains(text));
	}

	static Fragment current(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.mContentView);
	}

	static <T extends Fragment> T waitFragment(final FragmentActivity a, final Class<T> type) throws Exception {
		// The fragment must be of the type and also resumed, so a fragment that is still being
		// added does not count.
		waitUntil(() -> type.isInstance(current(a)) && current(a).isResumed());
		return type.cast(current(a));
	}
}
