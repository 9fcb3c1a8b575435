package com.ixvenor.zcf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvenor.zcf.module.home.LauncherActivity;
import com.ixvenor.zcf.utils.ClientInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric against the stand-in server from the
 * manifest's launcher activity, lets its timers run and follows the screens it opens; prints each
 * screen's class and visible texts and saves a PNG of it in target/start/. Not part of the test
 * run (its name doesn't match surefire's patterns): `mvn test -Dtest=StartApp`.
 * -Dstart.login=true: the demo user's login is saved as an earlier run with 自动登录 left it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	private int shot;

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		if (Boolean.getBoolean("start.login")) {
			AppData.upgradeVersionData(ClientInfo.App.getVersionCode());
			AppData.putBoolean("zoren.zcf.user.guide", false);
			AppData.putString("zcf.access.cache", "{\"User\":\"13800000000\",\"Password\":\"123456\"}");
		}
		Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		for (int step = 0; step < 6 && screen != null; step++) {
			final Activity current = screen;
			settle(1500);
			if (current instanceof com.ixvenor.zcf.module.home.GuideActivity) {
				ViewPager pager = (ViewPager) current.findViewById(R.id.view_pager);
				for (int page = 0; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page);
					settle(200);
					show(current, "page " + (page + 1));
				}
				current.findViewById(R.id.btnGoto).performClick();
			} else {
				show(current, "");
				// the splash moves on by itself after its timers
				for (int i = 0; i < 100 && !current.isFinishing(); i++) {
					settle(100);
				}
			}
			// the tour follows the screens that hand over; it ends on one that stays
			Intent next = (current.isFinishing() ? shadowOf(current).getNextStartedActivity() : null);
			screen = (next == null || next.getComponent() == null ? null
					: (Activity) Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get());
		}
	}

	private void settle(final long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	private void show(Activity activity, String note) throws Exception {
		String toast = ShadowToast.getTextOfLatestToast();
		System.out.println("== " + activity.getClass().getName() + (note.isEmpty() ? "" : " (" + note + ")"));
		System.out.println("   texts: " + visibleTexts(activity));
		if (toast != null) {
			System.out.println("   toast: " + toast);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + png.getPath());
	}
}
