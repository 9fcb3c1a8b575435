/*
 * Tests the older tabbed home activity against the stub server with a seed user logged in. The
 * first test walks the tabs, opens a plan from the plan list, goes through self-service, and
 * triggers the update dialog by broadcast. The second follows self-service into the real-name
 * change screen, and the third taps the points tile before the profile has loaded. selfService()
 * opens the user tab, waits for the masked phone greeting, has a wrong password refused, then
 * submits the right one. AppContext's static tab index and update info outlive a test, so tests
 * set or clear them.
 */
package com.ixvenor.zcf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.UpdateInfo;
import com.ixvenor.zcf.bean.UserKeyInfo;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The older home: its four tabs, a plan from the plan tab, self-service from the user tab, and the update the launcher announces. */
public class HomeActivityTest extends AppTestBase {

	@Test
	public void fourTabsSelfServiceAndTheAnnouncedUpdate() throws Exception {
		// The location system property is set before the home is built; the sale tab's location
		// text is waited for below.
		ShadowSystemProperties.override("persist.env.location", "30.5105,114.4035");
		login("13800000000");
		AppContext.setHomeActivityIndex(HomeActivity.BuyTableIndex); // the home opens on the tab last shown
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_container);
		waitUntil(() -> visibleTexts(home).contains("光谷未来城"));

		home.findViewById(R.id.r_sale).performClick();
		assertEquals(HomeActivity.SaleTableIndex, pager.getCurrentItem());
		waitUntil(() -> visibleTexts(home).contains("我在  光谷广场"));

		// the plan tab: a plan's card with its countdown, and its page
		home.findViewById(R.id.r_plan).performClick();
		assertEquals(HomeActivity.PlanTableIndex, AppContext.getHomeActivityIndex());
		String plan = server.state().plans.get(0).name;
		// Both the plan name and a countdown line must be visible, since the list fills
		// asynchronously.
		waitUntil(() -> visibleTexts(home).contains(plan) && visibleTexts(home).stream().anyMatch(t -> t.startsWith("剩余时间: ")));
		ListView plans = (ListView) home.findViewById(R.id.mListView);
		// Rows are matched by text rather than position, and every matching child is clicked.
		for (int i = 0; i < plans.getChildCount(); i++) {
			if (visibleTexts(plans.getChildAt(i)).contains(plan)) {
				plans.performItemClick(plans.getChildAt(i), i, i);
			}
		}
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(PlanDetailActivityNew_.class.getName(), page.getComponent().getClassName());
		assertEquals(server.state().plans.get(0).id, page.getIntExtra("id", 0));

		// the user tab: self-service asks for the password, then offers to complete the profile
		Dialog dialog = selfService(home, "138*****000");
		waitUntil(() -> visibleTexts(dialog.getWindow().getDecorView()).contains("修改登录密码"));
		assertFalse(visibleTexts(dialog.getWindow().getDecorView()).contains("修改实名认证信息"));
		dialog.findViewById(R.id.panelSelectItem1).performClick();
		Intent full = shadowOf(home).getNextStartedActivity();
		assertEquals(PersonKeyInfoFullActivity.class.getName(), full.getComponent().getClassName());
		assertFalse(((UserKeyInfo) full.getSerializableExtra("UserKeyInfo")).isValid());

		// the launcher found a newer version and says so
		AppContext.I.mUpdateInfo = new Gson().fromJson("{\"VersionNO\":\"9.0.0\",\"Description\":\"修复问题\",\"Download\":\"x\"}", UpdateInfo.class);
		// The dialog appears only if HomeActivity has a receiver for this action.
		home.sendBroadcast(new Intent("com.ixvenor.zcf.update"));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		AppContext.I.mUpdateInfo = null;
	}

	@Test
	public void selfServiceHandsTheProfileToTheRealNameChange() throws Exception {
		login("13900000000");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Dialog dialog = selfService(home, "139*****000");
		waitUntil(() -> visibleTexts(dialog.getWindow().getDecorView()).contains("修改实名认证信息"));
		dialog.findViewById(R.id.panelSelectItem2).performClick();
		Intent change = shadowOf(home).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(PersonKeyInfoIDCardActivity.class, change).setup().get();
		// The screen shows the old values masked, e.g. only the first character of the name and
		// the ID's first three and last four digits.
		assertEquals("原　姓　名：张*", text(screen, R.id.txtOldRealName));
		assertEquals("原身份证号：420***********1238", text(screen, R.id.txtOldIdentityNO));
	}

	@Test
	public void pointsTileTappedBeforeTheProfileArrivesThenOpensThePoints() throws Exception {
		login("13800000000");
		AppContext.setHomeActivityIndex(HomeActivity.BuyTableIndex);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.r_user).performClick();
		home.findViewById(R.id.wdjf).performClick(); // the profile is still on its way
		waitUntil(() -> visibleTexts(home).contains("您好！\n138*****000"));
		// Drains every intent started so far, including any from the early tap, so the next read
		// sees only the second tap's.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		home.findViewById(R.id.wdjf).performClick();
		Intent points = shadowOf(home).getNextStartedActivity();
		assertEquals(MyScoreActivity_.class.getName(), points.getComponent().getClassName());
		// The jifen extra is a String equal to the server user's integral.
		assertEquals(String.valueOf(server.state().userByPhone("13800000000").integral()), points.getStringExtra("jifen"));
	}

	/** The user tab's self-service: a wrong password is refused, the right one opens the choices. */
	private static Dialog selfService(HomeActivity home, String greeted) throws Exception {
		home.findViewById(R.id.r_user).performClick();
		waitUntil(() -> visibleTexts(home).contains("您好！\n" + greeted));
		home.findViewById(R.id.zzfw).performClick();
		// Taken as the latest dialog shown, so it must be the one the zzfw click opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.panelAuthPassword)).setText("654321");
		dialog.findViewById(R.id.panelAuthOK).performClick();
		// Waits for the refusal toast before retyping, so the second submit is a separate request.
		waitToast("对不起，您输入的密码有误");
		((TextView) dialog.findViewById(R.id.panelAuthPassword)).setText("123456");
		dialog.findViewById(R.id.panelAuthOK).performClick();
		// Returned before the choices appear; callers wait for them on the dialog's own views.
		return dialog;
	}
}
