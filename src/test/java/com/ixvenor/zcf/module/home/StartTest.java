/*
 * Drives the app's start with Robolectric against the test server from AppTestBase. A launcher run
 * is either cut short by back, or goes to the guide on a first run, or still reaches the guide
 * when the server is down. The first-run test then follows the guide's last page into the home
 * screen. It compares the home list and statistics header with the server state, so the expected
 * values come from that state rather than from fixed numbers.
 */
package com.ixvenor.zcf.module.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launcher → guide (first run) → home, tab 0 filled from the server. */
public class StartTest extends AppTestBase {

	/** Runs the splash until it leaves, and returns where it went. */
	static Intent runLauncher() throws Exception {
		// setup() takes the activity through create, start and resume, so the splash's own work
		// begins here; the reference is final so the anonymous callable can read it.
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.isFinishing();
			}
		});
		// The shadow hands out the next recorded start; callers check its component to see where
		// the splash went.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void backDuringTheSplashOpensNothingAfterIt() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
		// well past the version check, the 3 s splash and an auto login's answer
		for (int i = 0; i < 100; i++) {
			// Each step advances the main looper by 100 ms, so 100 steps give 10 s of looper time.
			// The short real sleep lets work on other threads post its results.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// only the permission request was started
		for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
			assertNull(next.getComponent());
		}
	}

	@Test
	public void firstRunShowsGuideThenHomeWithPlansFromServer() throws Exception {
		Intent next = runLauncher();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The key is read with a default of true, so the check fails unless the launcher wrote
		// false for it.
		assertFalse(AppData.getBoolean("zoren.zcf.user.guide", true));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Item 3 is the last of the four pages, where the goto button is clicked.
		pager.setCurrentItem(3);
		guide.findViewById(R.id.btnGoto).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeFundActivity.class.getName(), home.getComponent().getClassName());

		final HomeFundActivity homeActivity = Robolectric.buildActivity(HomeFundActivity.class, home).setup().get();
		final String firstPlan = server.state().plans.get(0).name;
		// The home list fills after the server answers, so the test waits for the first plan's
		// name before reading the header and list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(homeActivity).contains(firstPlan);
			}
		});
		// the statistics drop-down is computed by the server from its plans
		assertEquals("累计凑钱金额\n" + String.format("%.2f", (double) server.state().chippedMoney()) + "元",
				((TextView) homeActivity.findViewById(R.id.mHeaderItem1)).getText().toString());
		ListView list = (ListView) homeActivity.findViewById(R.id.mListView);
		// one header (banner) plus a row per plan
		assertEquals(server.state().plans.size() + 1, list.getAdapter().getCount());
	}

	@Test
	public void offlineLaunchStillGoesOn() throws Exception {
		// With the server stopped before the launcher is built, its requests fail, and the splash
		// must still end at the guide.
		server.stop();
		assertEquals(GuideActivity.class.getName(), runLauncher().getComponent().getClassName());
	}
}
