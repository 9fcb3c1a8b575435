/*
 * Covers the agent (买卖租) flows against the server. nearbyAgents hosts the map fragment at a fixed
 * location and opens the nearby agent list. row finds a list row by its visible text. The tests
 * open an agent's profile, call an agent until the accept push arrives or the user cancels, rate
 * an agent from the user's call records, tear down the map tab right after it opens, and ask for
 * location settings when every provider is off. Each server-backed step is awaited with waitUntil
 * or waitToast, because responses arrive asynchronously.
 */
package com.ixvenor.zcf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.baidu.android.pushservice.PushManager;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentDetailActivity_;
import com.ixvenor.zcf.activity.AgentListActivity_;
import com.ixvenor.zcf.activity.AgentPlActivity;
import com.ixvenor.zcf.activity.ConfirmLocDialog;
import com.ixvenor.zcf.activity.MyAgentListActivity_;
import com.ixvenor.zcf.activity.WaitAgentCallActivity_;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.bean.AgentPl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.AgentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agents (买卖租): nearby agents from the map, an agent's profile, calling one until accepted, rating one; location off asks for its settings. */
public class AgentsTest extends AppTestBase {

	/** Stands at 光谷广场 and asks for the agents near it from the map tab; the list opens. */
	private AgentListActivity_ nearbyAgents() throws Exception {
		// The device location is set to 光谷广场, so the map label and the distance ordering are
		// predictable.
		ShadowSystemProperties.override("persist.env.location", "30.5105,114.4035");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMmz mmz = new FragmentMmz();
		// commitNow attaches the fragment synchronously, so its views exist before the waits
		// begin.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mmz).commitNow();
		waitUntil(() -> visibleTexts(host).contains("我在  光谷广场"));
		View call = host.findViewById(R.id.call_agent);
		// The call button becomes visible only later, so the test waits for it before clicking.
		waitUntil(() -> call.getVisibility() == View.VISIBLE);
		call.performClick();
		// start checks that the host launched this activity next and builds it.
		return (AgentListActivity_) start(host, AgentListActivity_.class).get();
	}

	/** The row of a list that shows this text. */
	private static View row(ListView list, String text) {
		// Only the current child views are searched, so only rows that are laid out can be found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (visibleTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// An assertion error is thrown, rather than null returned, so a missing row fails the test
		// at once.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void nearbyAgentsThenAnAgentsProfile() throws Exception {
		AgentListActivity_ list = nearbyAgents();
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitUntil(() -> visibleTexts(rows).contains("姓名:王磊"));
		// The online count is reported as a toast once the list loads.
		assertEquals("共4名经纪人在线", ShadowToast.getTextOfLatestToast());
		List<String> texts = visibleTexts(rows);
		// nearest first; the agent in another city is not listed
		assertTrue(texts.indexOf("姓名:王磊") < texts.indexOf("姓名:赵勇"));
		assertTrue(texts.contains("距离您0.2公里"));
		assertFalse(texts.contains("姓名:吴涛"));

		row(rows, "姓名:王磊").performClick();
		AgentDetailActivity_ detail = (AgentDetailActivity_) start(list, AgentDetailActivity_.class).get();
		ListView reviews = (ListView) detail.findViewById(R.id.lmlv);
		// The reviews list is filled by a separate request, so the test waits for its adapter to
		// hold three items.
		waitUntil(() -> reviews.getAdapter().getCount() == 3);
		assertEquals("对小区很熟悉，推荐的房子很合适。", ((AgentPl) reviews.getAdapter().getItem(0)).appraiseContent);
		waitUntil(() -> visibleTexts(detail).contains("光谷店"));
		List<String> shown = visibleTexts(detail);
		assertTrue(shown.contains("大家的评价( 2 )"));
		assertTrue(shown.contains("光谷店"));
		assertTrue(shown.contains("13100001001"));
		// The profile's rating bar must show 4.5, allowing a tolerance of 0.01.
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.smsd_)).getRating(), 0.01);
	}

	@Test
	public void callingAnAgentWaitsUntilTheAgentAccepts() throws Exception {
		login("13800000000");
		// The agent carries only an id and a distance. Name and details must be fetched from the
		// server, which the wait for the name confirms.
		Agent agent = new Agent();
		agent.agentId = "A1002";
		agent.setDistance("0.6");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AgentDetailActivity_.class).putExtra("agent", agent);
		AgentDetailActivity_ detail = Robolectric.buildActivity(AgentDetailActivity_.class, in).setup().get();
		waitUntil(() -> visibleTexts(detail).contains("李娜"));

		detail.findViewById(R.id.call).performClick();
		waitToast("呼叫成功");
		// The waiting screen is started for a result. Its intent carries the call key the server
		// issued.
		Intent waiting = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(WaitAgentCallActivity_.class.getName(), waiting.getComponent().getClassName());
		// The waiting screen is built from that same intent, so it watches the same call.
		WaitAgentCallActivity_ wait = Robolectric.buildActivity(WaitAgentCallActivity_.class, waiting).setup().get();
		assertTrue(visibleTexts(wait).contains("正在呼叫经纪人李娜，请等待..."));
		String key = waiting.getStringExtra("key");
		assertEquals("waiting", server.state().agents.call(key).status);

		// the agent takes the call; its push reaches the waiting screen
		PushManager.deliverMessage(RuntimeEnvironment.getApplication(), AgentApi.acceptCall(server.state(), key), null);
		waitUntil(wait::isFinishing);
		assertEquals(10019, shadowOf(wait).getResultCode());
		// The waiting screen's result, code 10019, is fed back to the profile, which then shows
		// its success dialog.
		shadowOf(detail).receiveResult(waiting, 10019, null);
		assertEquals("呼叫成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Accepting the call creates a call record for this agent.
		assertEquals("A1002", server.state().agents.records.get(0).agentId);
	}

	@Test
	public void cancellingACallEndsItOnTheServer() throws Exception {
		login("13800000000");
		Agent agent = new Agent();
		agent.agentId = "A1001";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AgentDetailActivity_.class).putExtra("agent", agent);
		AgentDetailActivity_ detail = Robolectric.buildActivity(AgentDetailActivity_.class, in).setup().get();
		waitUntil(() -> visibleTexts(detail).contains("王磊"));
		detail.findViewById(R.id.call).performClick();
		waitToast("呼叫成功");
		Intent waiting = shadowOf(detail).getNextStartedActivityForResult().intent;
		WaitAgentCallActivity_ wait = Robolectric.buildActivity(WaitAgentCallActivity_.class, waiting).setup().get();

		wait.findViewById(R.id.cancel).performClick();
		waitToast("取消成功");
		assertTrue(wait.isFinishing());
		String key = waiting.getStringExtra("key");
		// Cancelling from the waiting screen changes the server's call status from waiting to
		// cancelled.
		assertEquals("cancelled", server.state().agents.call(key).status);
	}

	@Test
	public void ratingAnAgentWhoTookMyCall() throws Exception {
		login("13800000000");
		AgentApi.State st = server.state().agents;
		// A call record for this user is seeded directly into the server state. It is dated now,
		// so the user's agent list shows it as ready to rate.
		AgentApi.Record r = new AgentApi.Record();
		r.id = 900;
		r.user = "13800000000";
		r.agentId = "A1003";
		r.createAt = System.currentTimeMillis();
		st.records.add(r);

		MyAgentListActivity_ mine = Robolectric.buildActivity(MyAgentListActivity_.class).setup().get();
		waitUntil(() -> visibleTexts(mine).contains("姓名:陈晨"));
		assertTrue(visibleTexts(mine).contains("去评价"));
		ListView rows = (ListView) mine.findViewById(R.id.list);
		row(rows, "姓名:陈晨").performClick();
		Intent rate = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(AgentPlActivity.class.getName(), rate.getComponent().getClassName());
		AgentPlActivity pl = Robolectric.buildActivity(AgentPlActivity.class, rate).setup().get();

		// no scores yet: the server refuses
		pl.findViewById(R.id.btnOK).performClick();
		waitToast("评价失败！");
		((RatingBar) pl.findViewById(R.id.imgScore1)).setRating(4);
		((RatingBar) pl.findViewById(R.id.imgScore2)).setRating(5);
		((RatingBar) pl.findViewById(R.id.imgScore3)).setRating(3);
		// The score label is a full-width space followed by the score and 分.
		assertEquals("　4分", text(pl, R.id.txtScore1));
		// The service type is chosen by the tag "1" within its group.
		pl.findViewById(R.id.groupServiceType).findViewWithTag("1").performClick();
		type(pl, R.id.txtComment, "很专业");
		pl.findViewById(R.id.btnOK).performClick();
		waitToast("评价成功！");
		assertTrue(pl.isFinishing());
		assertEquals(10016, shadowOf(pl).getResultCode());
		// The seeded record is updated in place, so its rated flag reflects the submission.
		assertTrue(r.rated);
		AgentApi.Review v = st.reviews.get(st.reviews.size() - 1);
		assertEquals("A1003", v.agentId);
		assertEquals("很专业", v.content);
		// 5 is the value given to the second rating bar, imgScore2.
		assertEquals(5, v.professionalRank);
	}

	@Test
	public void leavingTheMapRightAfterItOpens() throws Exception {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMmz()).commitNow();
		// The host is taken to destroyed before any delayed work has run.
		host.pause().stop().destroy();
		// the map is shown half a second after each resume; by then the tab is gone
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void locationOffAsksToOpenItsSettings() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both GPS and network providers are switched off, so the fragment finds no location
		// source.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMmz()).commitNow();
		ConfirmLocDialog ask = start(host, ConfirmLocDialog.class).get();
		confirm();
		waitUntil(ask::isFinishing);
		// Confirming the dialog opens the system location source settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ask).getNextStartedActivity().getAction());
	}
}
