/*
 * Tests booking a house viewing end to end against the stub server. The first test calls the house
 * page's JavaScript bridge to open the contact dialog, then drives the booking form through its
 * checks in order (phone, unit, time). The unit list and the date and time picker are started for
 * a result, built from the intents the form records, and their answers are fed back with
 * receiveResult. The booking lands in the shared HouseStore's appointment list, which the last
 * test seeds directly with appointment() to check that the records screen lists only the logged-in
 * user's bookings and opens a detail.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.sharesdk.json.JsonObject;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.SettingsTest;
import com.ixvenor.zcf.module.yuy.HouseInfoActivity;
import com.ixvenor.zcf.module.yuy.WheelDataPickerActivity;
import com.ixvenor.zcf.module.yuy.YuySeeHouseActivity;
import com.ixvenor.zcf.module.yuy.YuySeeHouseDetailActivity;
import com.ixvenor.zcf.module.yuy.YuySeeHouseRecordActivity;
import com.ixvenor.zcf.module.yuy.datapick.CalendarAdapter;
import com.ixvenor.zcf.module.yuy.datapick.Day;
import com.ixvenor.zcf.module.yuy.datapick.ViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.HouseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing appointments: the page's seeHouse, the contact, the form with its unit and time pickers; my appointments. */
public class SeeHouseTest extends HouseTestBase {

	@Test
	public void bookAViewingOfANewHouseUnit() throws Exception {
		// The form later shows this user's phone as its prefilled contact, which the wait at the
		// form depends on.
		login(VERIFIED);
		HouseBrowserActivity page = housePage("新房");
		// The contact data loads asynchronously, so the name is waited for rather than asserted at
		// once.
		agent(page, "seeHouse", 1, 1);
		Dialog contact = shown(DialogSeeHouse.class);
		waitUntil(() -> "姓名：王经理".equals(text(contact, R.id.txtName)));
		assertEquals("电话：13607100001", text(contact, R.id.txtTel));
		contact.findViewById(R.id.btnCall).performClick();
		// The call button starts an ACTION_CALL intent with a tel: URI of the shown number and
		// hides the dialog.
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13607100001", call.getDataString());
		assertTrue(!contact.isShowing());
		// the same house again: shown at once with what was loaded
		agent(page, "seeHouse", 1, 1);
		assertTrue(contact.isShowing());
		assertEquals("姓名：王经理", text(contact, R.id.txtName));
		contact.findViewById(R.id.btnYuyue).performClick();
		YuySeeHouseActivity form = start(page, YuySeeHouseActivity.class).get();
		// The phone field fills in only once the user's data arrives.
		waitUntil(() -> VERIFIED.equals(text(form, R.id.phone)));
		assertEquals(Arrays.asList("光谷未来城", "新房"), Arrays.asList(text(form, R.id.name), text(form, R.id.type)));

		// Each of these checks sets its toast by the time performClick returns, so they are
		// asserted at once; emptying the phone shows the phone check runs before the unit check.
		type(form, R.id.phone, "");
		form.findViewById(R.id.bt_yuyue).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.phone, "13912345678");
		form.findViewById(R.id.bt_yuyue).performClick();
		assertEquals("房号不能为空！", ShadowToast.getTextOfLatestToast());

		// the unit, picked from the project's units
		form.findViewById(R.id.ll).performClick();
		// The unit list is started for a result; the test builds it from that very intent and
		// later hands its result back.
		Intent unitsIntent = shadowOf(form).getNextStartedActivity();
		HouseInfoActivity units = start(unitsIntent, HouseInfoActivity.class);
		ListView list = SettingsTest.loadedList(units);
		assertEquals(4, list.getAdapter().getCount());
		// Position 1 is the second of the four units; its answer puts 1栋1单元802 on the form and
		// ends up as unitId 102 in the store.
		list.performItemClick(list.getChildAt(1), 1, 1);
		titleButton(units, "确定");
		shadowOf(form).receiveResult(unitsIntent, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
		assertEquals("1栋1单元802", text(form, R.id.number));
		form.findViewById(R.id.bt_yuyue).performClick();
		assertEquals("预约时间不能为空！", ShadowToast.getTextOfLatestToast());

		// the time: a day two days on, 下午 3:05
		form.findViewById(R.id.ll_time).performClick();
		Intent timeIntent = shadowOf(form).getNextStartedActivity();
		WheelDataPickerActivity picker = start(timeIntent, WheelDataPickerActivity.class);
		// Confirming before a day is tapped is refused with a toast.
		titleButton(picker, "确定");
		assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
		// Two days on can fall in the next month, which pickDay handles by turning the pager.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		pickDay(picker, new Day(when));
		// Dragging the three wheels by 1, 3 and 5 items gives 下午 3:05, which the form shows in
		// 24-hour form as 15:05.
		drag(picker, R.id.v1, 1);
		drag(picker, R.id.v2, 3);
		drag(picker, R.id.v3, 5);
		titleButton(picker, "确定");
		shadowOf(form).receiveResult(timeIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: a day of March 5
		// in 2030 gives 2030-3-5, followed by two spaces and the time.
		String day = when.get(Calendar.YEAR) + "-" + (when.get(Calendar.MONTH) + 1) + "-" + when.get(Calendar.DAY_OF_MONTH);
		assertEquals(day + "  15:05", text(form, R.id.time));

		form.findViewById(R.id.bt_yuyue).performClick();
		// The server answers asynchronously, so the success toast is waited for before the form is
		// seen finishing.
		waitToast("预约成功！");
		assertTrue(form.isFinishing());
		HouseStore.Appointment a = houses().appointments.get(0);
		// The contact name is never typed by the test; only the phone typed at the form differs
		// from the login.
		assertEquals(Arrays.asList(VERIFIED, "张明", "13912345678", "1栋1单元802"), Arrays.asList(a.user, a.name, a.mobile, a.houseNo));
		assertEquals(102, a.unitId);
	}

	@Test
	public void formNeedsTheBuildingAndTheServerATimeToCome() throws Exception {
		login(VERIFIED);
		// The extra carries a house id, type and number but no CommunityName, so the form's own
		// check refuses it.
		JsonObject info = new JsonObject("{HouseId:6,HouseType:2,HouseNo:'8栋1单元602'}");
		YuySeeHouseActivity form = Robolectric.buildActivity(YuySeeHouseActivity.class,
				new Intent().putExtra("HouseInfo", info)).setup().get();
		waitUntil(() -> VERIFIED.equals(text(form, R.id.phone)));
		form.findViewById(R.id.bt_yuyue).performClick();
		assertEquals("楼盘名称不能为空！", ShadowToast.getTextOfLatestToast());

		// The same object gets the name and is passed to a second, fresh form, since the first one
		// read its extra when it was built.
		info.put("CommunityName", "南湖书香苑");
		YuySeeHouseActivity second = Robolectric.buildActivity(YuySeeHouseActivity.class,
				new Intent().putExtra("HouseInfo", info)).setup().get();
		waitUntil(() -> VERIFIED.equals(text(second, R.id.phone)));
		// The unit number comes straight from HouseNo in the extra.
		assertEquals("8栋1单元602", text(second, R.id.number));
		// A time typed straight into the field skips the picker; being in the past, it passes the
		// form's checks but the server refuses it, and nothing is stored.
		type(second, R.id.time, "2000-1-1  9:00");
		second.findViewById(R.id.bt_yuyue).performClick();
		waitToast("预约失败！");
		assertEquals(0, houses().appointments.size());
	}

	@Test
	public void myAppointmentsAndADetail() throws Exception {
		// The first booking belongs to another user and must not appear in the list.
		appointment("13800000000", 3, "江滩花园", "3栋2单元502", "2030-01-02 10:30");
		appointment(VERIFIED, 6, "南湖书香苑", "8栋1单元602", "2030-01-03 15:05");
		appointment(VERIFIED, 1, "光谷未来城", "1栋1单元801", "2030-01-04 09:00");
		login(VERIFIED);
		YuySeeHouseRecordActivity records = Robolectric.buildActivity(YuySeeHouseRecordActivity.class).setup().get();
		// Only VERIFIED's two bookings are listed, the later date first.
		assertEquals(Arrays.asList(Arrays.asList("光谷未来城", "1栋1单元801", "2030-01-04 09:00"),
				Arrays.asList("南湖书香苑", "8栋1单元602", "2030-01-03 15:05")), rows(records));
		// Row 1 is the 南湖书香苑 booking for house 6, so the detail shows 二手房, which is copied from
		// that house's type.
		SettingsTest.loadedList(records).getChildAt(1).performClick();
		YuySeeHouseDetailActivity detail = start(records, YuySeeHouseDetailActivity.class).get();
		waitUntil(() -> visibleTexts(detail).contains("看房联系人　　  王经理"));
		assertTrue(visibleTexts(detail).containsAll(Arrays.asList("楼盘名称　　　 南湖书香苑", "类型　　　        二手房",
				"预约时间　　　  2030-01-03 15:05", "看房电话　　   13607100001")));
	}

	/** An appointment the user made earlier. */
	private void appointment(String user, int houseId, String community, String houseNo, String date) {
		HouseStore.Appointment a = new HouseStore.Appointment();
		// Ids run 1, 2, 3 in the order the test seeds them.
		a.id = houses().appointments.size() + 1;
		a.user = user;
		a.houseId = houseId;
		// The type is taken from the store's house so that the detail shows the same type as the
		// list data.
		a.houseType = houses().house(houseId).type;
		a.communityName = community;
		a.houseNo = houseNo;
		a.name = "张明";
		// The booking's mobile is the user's own phone.
		a.mobile = user;
		a.date = date;
		houses().appointments.add(a);
	}

	/** Drags a wheel up by a number of items. */
	private static void drag(WheelDataPickerActivity picker, int wheel, int items) {
		View v = picker.findViewById(wheel);
		// One item's height is taken from the wheel's first child.
		float step = ((ViewGroup) v).getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		// The touch goes down items × step pixels below where it goes up, an upward drag of that
		// many items; for example, 3 items of 40 px go down at y 130 and up at y 10.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10 + items * step, 0));
		// The later event times give the gesture a duration of 200 ms from the same down time.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Taps the day in the picker's calendar, on the next month's page when it is not in this month. */
	private static void pickDay(WheelDataPickerActivity picker, Day day) {
		ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
		// Day's month is compared with Calendar.MONTH + 1, so it counts from 1; a day outside this
		// month turns the pager to page 3 with no animation.
		if (day.getMonth() != Calendar.getInstance().get(Calendar.MONTH) + 1) {
			pager.setCurrentItem(3, false);
		}
		// The grid is the view of the pager's current page fragment.
		GridView grid = (GridView) ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
		for (int i = 0; i < days.getCount(); i++) {
			// A cell is tapped only if the adapter's contains accepts it and it equals the day;
			// any other equal cell is passed over.
			if (days.contains(days.getItem(i)) && days.getItem(i).equals(day)) {
				grid.performItemClick(days.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no day " + day.getTitleText());
	}
}
