/*
 * Exercises the push receiver registered in the manifest through PushManager's delivery hooks.
 * Starting work binds the device, stores the ids, and adds the channel id to every HTTP request
 * header. Pass-through messages branch on open_type. "0" posts a notification that opens the
 * browser. "1" with custom_content vibrates and broadcasts an order result. Other messages do
 * nothing. Tapped push notifications open either the browser page or the message list, depending
 * on whether a url is present.
 */
package com.ixvenor.zcf.core.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.baidu.android.pushservice.PushManager;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.settings.ActivityMyMsgList;
import com.ixvenor.zcf.utils.ClientInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push binding and messages through the manifest's receiver. */
public class BaiduPushMessageReceiverTest extends AppTestBase {

	@Test
	public void bindSendsIdsAndEachOpenTypeHasItsOutcome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding happens inside startWork. Afterwards the ids can be checked right away, with no
		// waiting.
		BaiduPushManager.startWork(app);
		assertFalse(ClientInfo.Baidu.userId.isEmpty());
		// The channel id is copied into the shared HTTP headers under baiduChannelId.
		assertEquals(ClientInfo.Baidu.channelId, JsonRequest.getHttpHeader().get("baiduChannelId"));

		// "0": a notification whose tap opens the browser on the message's url
		PushManager.deliverMessage(app, "{\"title\":\"新计划上线\",\"description\":\"光谷新城第2期\",\"open_type\":\"0\",\"url\":\"http://x/p\"}", null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("新计划上线", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		// The saved intent is what the notification's PendingIntent would launch when tapped.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://x/p", tap.getStringExtra("url"));
		assertEquals("新计划上线", tap.getStringExtra("title"));

		// "1": vibrates 2 s and broadcasts the order result
		PushManager.deliverMessage(app, "{\"open_type\":\"1\",\"custom_content\":{\"key\":\"A100\",\"IsSuccess\":true}}", null);
		// The vibrator shadow records the last requested duration, here 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent order = sent.get(sent.size() - 1);
		assertEquals("com.ixvenor.agent.order", order.getAction());
		assertEquals("A100", order.getStringExtra("key"));
		assertTrue(order.getBooleanExtra("isSuccess", false));

		// no open_type, or "1" without its content: nothing happens
		int broadcasts = sent.size();
		PushManager.deliverMessage(app, "{\"title\":\"x\"}", null);
		PushManager.deliverMessage(app, "{\"open_type\":\"1\"}", null);
		// Still a single notification, the one from the "0" message.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());

		// a push notification, tapped: with a url the page, without it the messages
		PushManager.deliverNotification(app, "活动", "", "{\"url\":\"http://x/a\"}");
		PushManager.deliverNotification(app, "消息", "", null);
		tap(nm, "活动");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://x/a", page.getStringExtra("url"));
		assertEquals("活动", page.getStringExtra("title"));
		// Pages opened from a push are marked with isFromPush.
		assertTrue(page.getBooleanExtra("isFromPush", false));
		tap(nm, "消息");
		assertEquals(ActivityMyMsgList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the shown notification with this title and lets its broadcast reach the receiver. */
	private static void tap(NotificationManager nm, String title) throws Exception {
		// Sends the content intent of every notification with a matching title, not only the first
		// one.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				n.contentIntent.send();
			}
		}
		// The PendingIntent delivers a broadcast, so the main looper is idled until the receiver
		// runs and starts its activity.
		ShadowLooper.idleMainLooper();
	}
}
