/*
 * Checks the agent booking screen's validation order and submission. The phone is cleared, then
 * the submit button is clicked repeatedly, one field being filled after each refusal while the
 * toast names the next empty field. The time is filled through the picker activity's result. The
 * final submit must show the success toast, finish the screen and leave one booking on the server.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.yuy.WheelDataPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AgentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book an agent (预约经纪人): each empty field is refused in turn, then the booking is stored. */
public class AgentYuYTest extends AppTestBase {

	@Test
	public void bookingChecksEachFieldThenIsStored() throws Exception {
		AgentYuYActivity a = Robolectric.buildActivity(AgentYuYActivity.class).setup().get();
		// Emptied explicitly so the contact check is reached whatever the field held initially.
		type(a, R.id.phone, "");

		a.findViewById(R.id.yuyue).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces are kept on purpose; the stored booking below must have them trimmed.
		type(a, R.id.realName, "  王先生 ");
		a.findViewById(R.id.yuyue).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.phone, "13800000000");
		a.findViewById(R.id.yuyue).performClick();
		assertEquals("预约地点不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.address, "武汉市洪山区");
		a.findViewById(R.id.yuyue).performClick();
		assertEquals("预约时间不能为空！", ShadowToast.getTextOfLatestToast());
		// No refused attempt reaches the server.
		assertTrue(server.state().agents.bookings.isEmpty());

		// the time comes back from the date picker
		a.findViewById(R.id.ll_time).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(WheelDataPickerActivity.class.getName(), pick.getComponent().getClassName());
		// 300 is the result code handed to onActivityResult; the request code comes from the
		// matched start intent.
		shadowOf(a).receiveResult(pick, 300, new Intent().putExtra("result", "2026-12-20 上午"));
		assertEquals("2026-12-20 上午", text(a, R.id.time));

		a.findViewById(R.id.yuyue).performClick();
		waitToast("预约成功");
		assertTrue(a.isFinishing());
		AgentApi.Booking b = server.state().agents.bookings.get(0);
		assertEquals("王先生", b.name);
		assertEquals("13800000000", b.mobile);
		assertEquals("武汉市洪山区", b.address);
		assertEquals("2026-12-20 上午", b.time);
	}
}
