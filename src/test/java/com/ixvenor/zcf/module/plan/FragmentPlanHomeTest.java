/*
 * Checks two behaviours of the plan list on the home activity. The first grows the stub store to
 * 35 plans, lets the first page of 30 load under a header row, then scrolls to the end so the rest
 * is fetched and appended. The second recreates the activity, as a rotation would, and counts the
 * plan-list fragments in the fragment manager. Waits poll the list count because pages arrive
 * after the call that asks for them.
 */
package com.ixvenor.zcf.module.plan;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.view.AsyncListView;
import stubserver.Store;

import static org.junit.Assert.assertEquals;

/** The plan list on home tab 0 pages by 30 through AsyncListJsonAdapter. */
public class FragmentPlanHomeTest extends AppTestBase {

	@Test
	public void planListLoadsTheNextPageAtTheEnd() throws Exception {
		// Extra plans copy price, total and dates from the first plan so they are listed like it;
		// ids continue after the current count up to 35, and the loop adds nothing if there are
		// already 35 or more.
		Store.Plan model = server.state().plans.get(0);
		for (int id = server.state().plans.size() + 1; id <= 35; id++) {
			Store.Plan p = new Store.Plan();
			p.id = id;
			p.name = "计划" + id;
			p.unitPrice = model.unitPrice;
			p.total = model.total;
			p.startAt = model.startAt;
			p.endAt = model.endAt;
			server.state().plans.add(p);
		}
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		final AsyncListView list = (AsyncListView) home.findViewById(R.id.mListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 1;
			}
		});
		// header + the first page of 30
		assertEquals(31, list.getCount());
		// after a tap on the list, reaching the last row asks for the rest, from row 30 on
		long t = SystemClock.uptimeMillis();
		// A down and up pair is dispatched first; only then does moving the selection to the last
		// row fetch the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		list.setSelection(list.getCount() - 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 31;
			}
		});
		// 35 plans make 1 header + 30 + 5 = 36 rows; because the header sits at position 0,
		// position n holds plan n, so rows 31 and 35 carry Id 31 and 35.
		assertEquals(36, list.getCount());
		assertEquals(31, ((JsonObject) list.getItemAtPosition(31)).optInt("Id", 0));
		assertEquals(35, ((JsonObject) list.getItemAtPosition(35)).optInt("Id", 0));
	}

	@Test
	public void rotationKeepsOnePlanList() throws Exception {
		ActivityController<HomeFundActivity> c = Robolectric.buildActivity(HomeFundActivity.class).setup();
		// Recreate destroys and rebuilds the activity with its saved state; exactly one
		// FragmentPlanHome afterwards means the restored fragment was not joined by a second one.
		c.recreate();
		int lists = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			lists += f instanceof FragmentPlanHome ? 1 : 0;
		}
		assertEquals(1, lists);
	}
}
