/*
 * Exercises the update flow against versions published on the test server. publishApp sets the
 * advertised version, the force flag and the notes, so each case is set up before the screen that
 * asks for it. The launcher's check leads to the dialog, the download and the install intent.
 * Cancelling either closes the launcher or lets it go on, depending on the force flag. The
 * settings entry is checked for a newer version, the same version and no server, and the broker
 * app's download from FXEActivity ends with an install intent.
 */
package com.ixvenor.zcf.module.home;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.ActivitySettings;
import com.ixvenor.zcf.module.settings.FXEActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check from the launcher and from settings, the update dialog and the download; the broker app's download. */
public class UpdateTest extends AppTestBase {

	/** Starts the splash and waits for the update dialog. */
	static Dialog launchUntilUpdateDialog(final LauncherActivity[] launcher) throws Exception {
		// The one-element array is an out parameter: the caller needs the launcher to check
		// finishing and started intents, while the method returns the dialog.
		launcher[0] = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed, as the latest dialog may be of another kind or not yet
				// shown.
				return ShadowDialog.getLatestDialog() instanceof UpdateManager && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsDialogDownloadsAndAsksToInstall() throws Exception {
		server.state().publishApp("1.1.0", true, "新增权益转让", "修复已知问题");
		final LauncherActivity[] launcher = new LauncherActivity[1];
		Dialog dialog = launchUntilUpdateDialog(launcher);
		ListView notes = (ListView) dialog.findViewById(R.id.mListView);
		// The two notes given to publishApp become two rows, in the order given.
		assertEquals(2, notes.getAdapter().getCount());
		assertEquals("新增权益转让", notes.getAdapter().getItem(0));

		dialog.findViewById(R.id.btnUpdate).performClick();
		// The launcher finishes once it hands the download to the installer, so finishing marks
		// the end of the download.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return launcher[0].isFinishing();
			}
		});
		Intent install = shadowOf(launcher[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the file the server published
		ZipFile apk = new ZipFile(new File(install.getData().getPath()));
		assertEquals("1.1.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		apk.close();
	}

	@Test
	public void cancelClosesAppOnlyWhenForcedAndLatestVersionGoesOn() throws Exception {
		server.state().publishApp("2.0.0", true, "重要更新");
		LauncherActivity[] launcher = new LauncherActivity[1];
		launchUntilUpdateDialog(launcher).onBackPressed();
		assertTrue(launcher[0].isFinishing());
		// only the permission request was started: the splash did not go on
		assertEquals(null, shadowOf(launcher[0]).getNextStartedActivity().getComponent());

		// The same version is republished as optional, and the array is refilled with a fresh
		// launcher.
		server.state().publishApp("2.0.0", false, "可选更新");
		Dialog dialog = launchUntilUpdateDialog(launcher);
		dialog.findViewById(R.id.btnUpdate).performClick();
		// the download started: the button cancels it
		dialog.findViewById(R.id.btnUpdate).performClick();
		// The dialog closes while the launcher keeps running, unlike the forced case above.
		assertFalse(dialog.isShowing());
		assertFalse(launcher[0].isFinishing());

		// from settings: a newer version shows the dialog, the same version says so
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		settings.findViewById(R.id.bbgx).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof UpdateManager && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Back on a dialog opened from settings closes only the dialog.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(settings.isFinishing());

		server.state().publishApp("1.0.0", false);
		// Clearing the toast record keeps the wait below from matching a toast shown earlier.
		ShadowToast.reset();
		settings.findViewById(R.id.bbgx).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "您当前版本是最新版本！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With the server down, the same click must end in the failure toast instead.
		server.stop();
		settings.findViewById(R.id.bbgx).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "无法获取最新版本信息！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void brokerAppDownloadedFromTheHostAndInstallAsked() throws Exception {
		FXEActivity a = Robolectric.buildActivity(FXEActivity.class).setup().get();
		a.findViewById(R.id.download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("客户更多,佣金更高,赚钱更容易", ((ListView) dialog.findViewById(R.id.mListView)).getAdapter().getItem(0));
		dialog.findViewById(R.id.btnUpdate).performClick();
		// Finishing marks the hand-off to the installer, as with the launcher.
		waitUntil(a::isFinishing);
		assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
	}
}
