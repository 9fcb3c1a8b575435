/*
 * Drives two share paths, a plan detail's share icon and the settings screen's app-share entry,
 * then checks the parameters ShareSDK hands the chosen platform. pick() clicks an item in the
 * latest alert dialog, runs the main looper so the share completes, requires the success toast,
 * and reads back what that platform was asked to share. Expected title, days, id and image come
 * from the first plan in the stub server's state.
 */
package cn.sharesdk.share;

import android.content.Intent;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.ActivitySettings;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.plan.ActivityPlanDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing (a plan's share icon, 分享应用): the picked platform gets the title, text, url and image. */
public class ShareDialogTest extends AppTestBase {

	/** Picks a platform in the open share dialog and returns what it was asked to share. */
	public static Platform.ShareParams pick(int which, String name) {
		// which is the row position in the dialog; 0 is paired with Wechat.NAME and 2 with
		// SinaWeibo.NAME, so the pairing depends on the dialog's item order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Flushes posted work so the share result and its toast exist before the assertion.
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		return ShareSDK.getPlatform(name).getSharedParams();
	}

	@Test
	public void planDetailAndSettingsHandThePlatformTheirText() throws Exception {
		final HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		final Store.Plan plan = server.state().plans.get(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(home).contains(plan.name);
			}
		});
		ListView list = (ListView) home.findViewById(R.id.mListView);
		// The detail screen is built from the intent this click started, not by the activity
		// stack.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		final ActivityPlanDetail screen = Robolectric.buildActivity(ActivityPlanDetail.class, detail).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Ends only once a view with this id exists, so the click below happens after the
				// screen has added its share button.
				return screen.findViewById(R.mipmap.ic_share_white_default) != null;
			}
		});
		screen.findViewById(R.mipmap.ic_share_white_default).performClick();
		Platform.ShareParams shared = pick(0, Wechat.NAME);
		assertEquals(plan.name, shared.get("title"));
		// Only the text's prefix is checked; the day count comes from the server's plan.
		assertTrue(((String) shared.get("text")).startsWith("凑钱买房，共享收益，100元起投，项目周期" + plan.days + "天"));
		assertEquals("http://share.example/Raise/Index/" + plan.id, shared.get("url"));
		assertEquals(server.baseUrl() + plan.image, shared.get("imageUrl"));

		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		settings.findViewById(R.id.fxapp).performClick();
		shared = pick(2, SinaWeibo.NAME);
		assertEquals("下载示例应用，购买特价房，普遍低于市场价格5-30%", shared.get("title"));
		assertEquals("http://www.sample-app.example/Download", shared.get("url"));
		assertTrue(((String) shared.get("text")).startsWith("我最近在使用示例应用APP"));
	}
}
