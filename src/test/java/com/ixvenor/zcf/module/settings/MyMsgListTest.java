/*
 * Opens the message list from the center's wdxx item with three messages on the server. Tapping
 * the newest must start BrowserActivity with its title and URL, and the server must then mark it
 * read. Next, the second row is deleted in edit mode. message looks up a stored message by id and
 * returns null once that message has been deleted. Last, a push notification click with an empty
 * url must start the list screen.
 */
package com.ixvenor.zcf.module.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.push.BaiduPushMessageReceiver;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages — list, open marks read, edit and delete; also opened by a push notification. */
public class MyMsgListTest extends CenterTestBase {

	/**
	 * Linear search by id; the null result is what the deletion assertion relies on.
	 */
	private Store.Message message(int id) {
		for (Store.Message m : server.state().messages) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void listOpenMarksReadThenDeleteSelected() throws Exception {
		login();
		HomeFundActivity home = tapInCenter(R.id.wdxx);
		ActivityMyMsgList msgs = start(home, ActivityMyMsgList.class).get();
		ListView list = (ListView) msgs.findViewById(R.id.mListView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertTrue(visibleTexts(msgs).contains("请完成实名认证"));

		// newest first: tapping the unread one opens its page and marks it read on the server
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(msgs).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("请完成实名认证", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/Mobile/Info/Message/3"));
		// The read mark reaches the server asynchronously, so the test waits for message 3 to hold
		// status 2.
		waitUntil(() -> message(3).status == 2);

		tap(msgs.getWindow().getDecorView(), "编辑");
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.mActionPannel).getVisibility());
		waitUntil(() -> list.getAdapter().getCount() == 3);
		click(msgs.findViewById(R.id.mActionDelete));
		// With nothing selected, the delete shows the same refusal text as the favourites screen,
		// and all three messages stay on the server.
		waitToast("请选择要删除的房源");
		assertEquals(3, server.state().messages.size());

		// Under newest-first order, row 1 is message 2, which the next assertion confirms is gone.
		list.performItemClick(null, 1, 1);
		click(msgs.findViewById(R.id.mActionDelete));
		waitToast("删除成功！");
		assertEquals(null, message(2));
		assertEquals(2, server.state().messages.size());
		waitUntil(() -> list.getAdapter().getCount() == 2);

		// a push notification without url opens the list
		new BaiduPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "新消息", "", null);
		// The receiver is given the application as its context, so the started intent is read from
		// the application's shadow.
		Intent fromPush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityMyMsgList.class.getName(), fromPush.getComponent().getClassName());
	}
}
