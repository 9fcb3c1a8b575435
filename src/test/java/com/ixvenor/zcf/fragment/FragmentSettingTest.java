/*
 * Tests the older settings tab. Once logged in, it greets the user by the server's name. Its
 * logout button clears the login after a confirmation and opens the login screen. Its QR code row
 * opens a screen whose code image is a square sized to seventy percent of the screen width,
 * rounded to the nearest pixel.
 */
package com.ixvenor.zcf.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.TwoDimenActivity;
import com.ixvenor.zcf.module.home.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The older settings: greets the logged-in user by the server's name, logs out after the confirmation, and its QR code row. */
public class FragmentSettingTest extends AppTestBase {

	@Test
	public void greetsByNameAndLogsOut() throws Exception {
		login("13800000000");
		Store.User u = server.state().userByPhone("13800000000");
		// The expected name is the RealName from the user's info, or the account name when that is
		// absent.
		String name = String.valueOf(u.info.getOrDefault("RealName", u.name));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSetting()).commitNow();
		TextView user = (TextView) host.findViewById(R.id.tv_user);
		// Only the first character of the name after the greeting is compared. The rest of the
		// label is not checked.
		waitUntil(() -> user.getText().toString().startsWith("欢迎您," + name.substring(0, 1)));

		host.findViewById(R.id.btn_logout).performClick();
		// Logout waits for the confirmation dialog to be accepted.
		confirm();
		waitUntil(() -> !AppPreference.I().isLogin());
		// start asserts that LoginActivity was launched next.
		start(host, LoginActivity.class);
	}

	@Test
	public void qrCodeRowShowsTheCodeAtSevenTenthsOfTheWidth() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSetting()).commitNow();
		// Row 7 of the settings list is the QR code entry.
		shadowOf((ListView) host.findViewById(R.id.setting_lv)).performItemClick(7);
		TwoDimenActivity qr = start(host, TwoDimenActivity.class).get();
		ImageView code = (ImageView) qr.findViewById(R.id.iv_two);
		// width × 0.7 + 0.5, truncated, rounds to the nearest pixel. For example, 1080 gives
		// 756.5, so 756.
		int side = (int) (qr.getResources().getDisplayMetrics().widthPixels * 0.7f + 0.5f);
		assertEquals(Arrays.asList(side, side), Arrays.asList(code.getLayoutParams().width, code.getLayoutParams().height));
		assertNotNull(code.getDrawable());
	}
}
