/*
 * Sends the app's new-message broadcast twice, logged out and then logged in, and reads which
 * preference flag the receiver set each time.
 */
package com.ixvenor.zcf.receiver;

import android.app.Application;
import android.content.Intent;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new-message broadcast reaches the manifest's receiver, which marks it for the logged-in user or for the next login. */
public class MessageBroadcastReceiverTest extends AppTestBase {

	@Test
	public void marksNewMessagesForTheUserOrForTheNextLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package makes the implicit broadcast reach the receiver declared in the
		// manifest; idling the main looper then runs it.
		app.sendBroadcast(new Intent("com.ixvenor.zcf.message").setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertTrue(AppPreference.I().getBoolean("zcf.hasmessage.logout", false));
		assertFalse(AppPreference.I().getBoolean("zcf.hasmessage", false));

		login("13800000000");
		app.sendBroadcast(new Intent("com.ixvenor.zcf.message").setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertTrue(AppPreference.I().getBoolean("zcf.hasmessage", false));
	}
}
