/*
 * Listens for the com.ixvenor.zcf.message broadcast and sets a new-message flag in app
 * preferences. When no user is logged in it uses a separate key, so the two states are tracked
 * apart.
 */
package com.ixvenor.zcf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvenor.zcf.AppPreference;

public class MessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ixvenor.zcf.message".equals(action)) {
			if (AppPreference.I().isLogin()) {
				AppPreference.I().putBoolean("zcf.hasmessage",
						true); // 有新消息
			} else {
				AppPreference.I().putBoolean(
						"zcf.hasmessage.logout", true);
			}
		}
	}

}
