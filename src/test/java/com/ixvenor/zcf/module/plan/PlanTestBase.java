package com.ixvenor.zcf.module.plan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import stubserver.Store;

/** Drives the plan screens from the home tab, as a user reaches them. */
abstract class PlanTestBase extends AppTestBase {
	static final String PHONE = "13800000000";

	Store.User demo() {
		return server.state().userByPhone(PHONE);
	}

	void login() throws Exception {
		AccessCtrl.login(PHONE, "123456", false, new AccessCtrl.LoginResponse() {
			public void onCompleted(boolean isSuccess, String respMsg) {
			}
		});
		waitUntil(() -> AccessCtrl.isLogin());
	}

	/** Real-name verification has its own screen (another step); here the server just knows it. */
	void verified() {
		demo().info.put("RealName", "张三");
		demo().info.put("IdentityNo", "420106199001011234");
	}

	HomeFundActivity home() throws Exception {
		final HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		waitText(home, server.state().plans.get(0).name);
		return home;
	}

	/** An unpaid order of the demo user, made as CreateOrder makes it. */
	Store.Order unpaid(int planId, int count) {
		Store.Order o = new Store.Order();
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
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof JsonObject && ((JsonObject) row).optInt("Id", 0) == planId) {
				list.performItemClick(null, i, i);
			}
		}
		ActivityPlanDetail detail = start(home, ActivityPlanDetail.class).get();
		waitText(detail, "剩余份数：" + server.state().remain(server.state().plan(planId)) + "份");
		return detail;
	}

	/** Home → tab 2 → 我的凑钱 (login gate passed) → my investments, loaded. */
	ActivityController<ActivityPlanMyOrders> openMyOrders() throws Exception {
		final HomeFundActivity home = home();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		waitUntil(() -> home.findViewById(R.id.wdcq) != null);
		home.findViewById(R.id.wdcq).performClick();
		ActivityController<ActivityPlanMyOrders> ctl = start(home, ActivityPlanMyOrders.class);
		final ActivityPlanMyOrders orders = ctl.get();
		waitUntil(() -> orders.findViewById(R.id.mListView) != null
				&& ((ListView) orders.findViewById(R.id.mListView)).getChildCount() > 0);
		return ctl;
	}

	/** Starts the activity the screen asked for (which must be of that class). */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The first visible view showing this text. */
	static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void waitText(final Activity a, final String text) throws Exception {
		waitUntil(() -> visibleTexts(a).contains(text));
	}

	static void waitToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Fragment current(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.mContentView);
	}

	static <T extends Fragment> T waitFragment(final FragmentActivity a, final Class<T> type) throws Exception {
		waitUntil(() -> type.isInstance(current(a)) && current(a).isResumed());
		return type.cast(current(a));
	}

	/** Presses 确定 on the dialog the screen shows. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static WebView webView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
