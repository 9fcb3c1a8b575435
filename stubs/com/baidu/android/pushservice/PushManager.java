// Stand-in for the Baidu push SDK's entry point (com.baidu.android.pushservice.PushManager).
// There is no push server: startWork binds at once with ids made up on this device, and a run hands
// the app a pass-through message with deliverMessage, or a notification with deliverNotification. Binding and
// messages go to the app's receiver, the one the manifest registers for ACTION_MESSAGE; a notification reaches
// it as the service's broadcasts, one when it arrives and one when it is tapped.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Random;

public class PushManager {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";

	private static final Random RANDOM = new Random();
	private static String sUserId;
	private static String sChannelId;
	private static int sNotificationId;

	/**
	 * Binds with the api key: the receiver's onBind gets error code 0, an app id taken from the key,
	 * and a user id and channel id that stay the same for the rest of the process.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushMessageReceiver receiver = findReceiver(context);
		if (receiver == null) {
			return;
		}
		if (sUserId == null) {
			sUserId = String.valueOf(Math.abs(RANDOM.nextLong()));
			sChannelId = String.valueOf(Math.abs(RANDOM.nextLong()));
		}
		String appid = String.valueOf(Math.abs((long) apiKey.hashCode()));
		String requestId = String.valueOf(System.currentTimeMillis());
		receiver.onBind(context, 0, appid, sUserId, sChannelId, requestId);
	}

	/**
	 * Hands a pass-through message (and its custom content, null or a JSON string) to the receiver.
	 */
	public static void deliverMessage(Context context, String message, String customContent) {
		PushMessageReceiver receiver = findReceiver(context);
		if (receiver != null) {
			receiver.onMessage(context, message, customContent);
		}
	}

	/**
	 * Shows a notification as the push service does: the receiver gets ACTION_NOTIFICATION_ARRIVED at once, and a
	 * tap on the notification broadcasts ACTION_NOTIFICATION_CLICKED; both carry the title, description and custom
	 * content (null or a JSON string).
	 */
	public static void deliverNotification(Context context, String title, String description, String customContent) {
		context.sendBroadcast(notificationIntent(context, ACTION_NOTIFICATION_ARRIVED, title, description, customContent));
		int id = ++sNotificationId;
		PendingIntent tap = PendingIntent.getBroadcast(context, id,
				notificationIntent(context, ACTION_NOTIFICATION_CLICKED, title, description, customContent),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(tap)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("pushservice", id, notification);
	}

	private static Intent notificationIntent(Context context, String action, String title, String description,
			String customContent) {
		return new Intent(action).setPackage(context.getPackageName())
				.putExtra(EXTRA_NOTIFICATION_TITLE, title)
				.putExtra(EXTRA_NOTIFICATION_CONTENT, description)
				.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
	}

	/**
	 * A new instance of the first receiver of this package registered for ACTION_MESSAGE, or null.
	 */
	private static PushMessageReceiver findReceiver(Context context) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		if (list == null || list.isEmpty()) {
			return null;
		}
		try {
			return (PushMessageReceiver) Class.forName(list.get(0).activityInfo.name).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
