/*
 * Checks the 个人中心 header before and after login, and both ways to set the avatar. The class
 * extends AppTestBase directly and logs in with its own phone number. openCenter, loaded and click
 * are static and public so other tests can reuse them. Each avatar flow taps the photo, chooses a
 * dialog item, answers the started activity with a result and waits for the success toast.
 * assertAvatar200 then loads the stored upload from the stub server and checks its size.
 */
package com.ixvenor.zcf.module.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 个人中心 tab's header (avatar, greeting, balance) and changing the avatar. */
public class PersonCenterTest extends AppTestBase {

	/**
	 * The header assertions below expect this account to show a balance of 5000.00.
	 */
	public static final String PHONE = "13900000000";

	/** Home → tab 2 "个人中心", waits until the header is filled. */
	public static ActivityController<HomeFundActivity> openCenter() throws Exception {
		ActivityController<HomeFundActivity> home = Robolectric.buildActivity(HomeFundActivity.class).setup();
		home.get().findViewById(R.id.id_tab_bottom_wode).performClick();
		waitUntil(() -> loaded(home.get()));
		return home;
	}

	/**
	 * Logged out there is nothing to wait for. Logged in, the balance text must contain the
	 * currency unit and no longer contain the "--" placeholder; && binds tighter than ||.
	 */
	static boolean loaded(Activity a) {
		return !AccessCtrl.isLogin() || text(a, R.id.txtMoney).contains("元") && !text(a, R.id.txtMoney).contains("--");
	}

	/** Clicks a view of the home screen and returns the screen it starts. */
	public static Intent click(Activity a, int id) {
		// Returns null when the click starts no activity.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void headerShowsBalanceAndAvatarIsCroppedAndUploaded() throws Exception {
		ActivityController<HomeFundActivity> home = openCenter();
		HomeFundActivity a = home.get();
		// Logged out, the login button is shown and the status block is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.statusLogin).getVisibility());

		login(PHONE);
		// Pausing and resuming makes the existing screen reload after login, without building a
		// new activity.
		home.pause().resume();
		waitUntil(() -> loaded(a));
		// The phone keeps its first three and last three digits: 13900000000 becomes 139*****000.
		assertEquals("您好！\n139*****000", text(a, R.id.txtWelcome));
		assertEquals("可用余额：5000.00元", text(a, R.id.txtMoney));

		// avatar: pick a 400x300 picture from the gallery
		a.findViewById(R.id.imgPhoto).performClick();
		// Dialog item 1 leads to the gallery and item 0 to the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = new File(a.getCacheDir(), "picked.png");
		BufferedImage src = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			ImageIO.write(src, "png", out);
		}
		// The gallery answers with a file Uri to a 400x300 picture, yet assertAvatar200 expects
		// 200x200, so the upload is not the source file as picked.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertAvatar200();

		// take a picture: the camera permission is asked for first, the camera answers a thumbnail
		a.findViewById(R.id.imgPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
		// The permission answer is delivered by hand, and the capture intent is started only after
		// it.
		a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		ShadowToast.reset();
		// The ProfilePhoto value is recorded so the test can show that the camera upload replaces
		// it.
		Object before = server.state().userByPhone(PHONE).info.get("ProfilePhoto");
		// The camera answers with a 160x120 bitmap under the "data" extra instead of a file; it
		// too must end up 200x200.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, data);
		waitUntil(() -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(before, server.state().userByPhone(PHONE).info.get("ProfilePhoto"));
		assertAvatar200();
	}

	/** The profile's ProfilePhoto names the stored upload, a 200x200 picture. */
	void assertAvatar200() throws Exception {
		String url = (String) server.state().userByPhone(PHONE).info.get("ProfilePhoto");
		assertTrue(url.startsWith(server.baseUrl()));
		// Stored files are keyed by the lowercased path that follows the base URL.
		byte[] stored = server.state().files.get(url.substring(server.baseUrl().length()).toLowerCase());
		BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(stored));
		assertEquals(200, avatar.getWidth());
		assertEquals(200, avatar.getHeight());
	}
}
