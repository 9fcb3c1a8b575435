// Stand-in for the Baidu push SDK's receiver base class (com.baidu.android.pushservice.PushMessageReceiver):
// the app subclasses it and gets the push service's callbacks. Only the callbacks the app overrides.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * A broadcast of PushManager.ACTION_MESSAGE carries a pass-through message in the extras
	 * PushManager.EXTRA_MESSAGE and PushManager.EXTRA_CUSTOM_CONTENT; one of ACTION_NOTIFICATION_ARRIVED or
	 * ACTION_NOTIFICATION_CLICKED carries a notification's EXTRA_NOTIFICATION_TITLE, EXTRA_NOTIFICATION_CONTENT
	 * and EXTRA_CUSTOM_CONTENT.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_TITLE);
		String description = intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_CONTENT);
		String customContent = intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT);
		if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE), customContent);
		} else if (PushManager.ACTION_NOTIFICATION_ARRIVED.equals(intent.getAction())) {
			onNotificationArrived(context, title, description, customContent);
		} else if (PushManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			onNotificationClicked(context, title, description, customContent);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
