/*
 * Browses houses against the test server's house data, set up through HouseTestBase. After each
 * change of type, filter or sort, the test waits for the toast with the house count before reading
 * rows. In rows(a), each row's visible texts form a list, so get(0).get(0) is the first row's
 * title and get(2) its total. The counts and orders expected below follow from the server's seeded
 * houses. The filter dialog is one instance reused across openings, so its fields keep their
 * choices until reset.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.SettingsTest;
import com.ixvenor.zcf.module.home.HomeActivity;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.sharesdk.view.IconTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse houses: the home page's cards; the list by type, filter ranges and sort; a community's more; a house page; a project's units. */
public class HouseBrowseTest extends HouseTestBase {

	@Test
	public void homeCardsOpenTheirScreens() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home loads from the server; waiting for one house title lets the plan card be checked
		// right after.
		waitUntil(() -> visibleTexts(home).contains("南湖书香苑"));
		assertTrue(visibleTexts(home).contains(server.state().plan(1).name));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mCashGoto2).getVisibility());

		home.findViewById(R.id.mPlanGoto1).performClick();
		// Each card's click is followed by building the screen it started, so the title read is
		// that screen's.
		HomeFundActivity plans = start(home, HomeFundActivity.class).get();
		assertEquals("众筹", text(plans, R.id.tv_zrzb_title));
		home.findViewById(R.id.mCashGoto2).performClick();
		HomeFundActivity equity = start(home, HomeFundActivity.class).get();
		assertEquals("权益转让", text(equity, R.id.tv_zrzb_title));
		home.findViewById(R.id.mHouseGoto2).performClick();
		// The house card passes HouseType 1, the same extra the list test starts with.
		assertEquals(1, start(home, HouseResMainActivity.class).get().getIntent().getIntExtra("HouseType", 0));
	}

	@Test
	public void listFiltersByRangesAndRoomsSortsAndOpensMore() throws Exception {
		HouseResMainActivity a = Robolectric.buildActivity(HouseResMainActivity.class,
				new Intent().putExtra("HouseType", 1)).setup().get();
		waitToast("共2套房源");
		assertEquals("光谷未来城", rows(a).get(0).get(0));

		a.findViewById(R.id.mHouseType).performClick();
		pick("二手房");
		waitToast("共6套房源");
		// recommended first: a single house, then a community of five
		assertEquals("南湖书香苑 学区三居", rows(a).get(0).get(0));
		// A community row's second text is its address and house count, padded with a full-width
		// space.
		assertEquals(Arrays.asList("江滩花园", "　江岸区沿江大道168号　共5套"), rows(a).get(1).subList(0, 2));

		// total 80~100万
		a.findViewById(R.id.filterCriteria).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.txtTotalPrice).performClick();
		pick("80~100万");
		// The picked range shows on the field before it is confirmed.
		assertEquals("80~100万", ((android.widget.TextView) filter.findViewById(R.id.txtTotalPrice)).getText().toString());
		filter.findViewById(R.id.btnConfirm).performClick();
		waitToast("共1套房源");
		assertEquals("江滩花园 精装两居", rows(a).get(0).get(0));
		// The filter button stays checked while a filter applies, and it is unchecked again after
		// reset and confirm below.
		assertTrue(((IconTextView) a.findViewById(R.id.filterCriteria)).isChecked());

		// reset, then three rooms of 90~120平米
		a.findViewById(R.id.filterCriteria).performClick();
		// Reset clears the earlier total range, so only layout and area apply.
		filter.findViewById(R.id.btnReset).performClick();
		filter.findViewById(R.id.txtLayout).performClick();
		pick("三居");
		filter.findViewById(R.id.txtProportion).performClick();
		pick("90~120平米");
		filter.findViewById(R.id.btnConfirm).performClick();
		waitToast("共2套房源");
		assertEquals("南湖书香苑 学区三居", rows(a).get(0).get(0));
		assertEquals("江滩花园 三居室", rows(a).get(1).get(0));

		// no filter; by total, low to high, then high to low
		a.findViewById(R.id.filterCriteria).performClick();
		filter.findViewById(R.id.btnReset).performClick();
		filter.findViewById(R.id.btnConfirm).performClick();
		waitToast("共6套房源");
		assertTrue(!((IconTextView) a.findViewById(R.id.filterCriteria)).isChecked());
		// The first click sorts by total from low to high, putting 62万 first; the second reverses
		// it, putting 165万 first.
		a.findViewById(R.id.sortGroup0).performClick();
		waitUntil(() -> rows(a).get(0).get(2).equals("62万"));
		a.findViewById(R.id.sortGroup0).performClick();
		waitUntil(() -> rows(a).get(0).get(2).equals("165万"));

		// the community's more: its five houses, a row each
		ListView list = SettingsTest.loadedList(a);
		// The more link of the first visible row opens the community's own list.
		list.getChildAt(0).findViewById(R.id.tv_more).performClick();
		HouseResMoreActivity more = start(a, HouseResMoreActivity.class).get();
		waitToast("共5套房源");
		assertEquals("江滩花园", text(more, R.id.tv_zrzb_title));
		assertEquals(5, rows(more).size());
		SettingsTest.loadedList(more).getChildAt(0).performClick();
		Intent page = shadowOf(more).getNextStartedActivity();
		assertEquals(HouseBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The house page gets its URL from the server base and the house id.
		assertEquals(server.baseUrl() + "/Mobile/House/Detail/5", page.getStringExtra("url"));
	}

	@Test
	public void shopsKeepTheirAreaFilterWhenTheFilterOpensAgain() throws Exception {
		// Without a HouseType extra, the type is chosen through the selector.
		HouseResMainActivity a = Robolectric.buildActivity(HouseResMainActivity.class).setup().get();
		a.findViewById(R.id.mHouseType).performClick();
		pick("商铺");
		waitToast("共1套房源");
		a.findViewById(R.id.filterCriteria).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		// For shops the layout field's row is hidden, leaving area as the only range.
		assertEquals(View.GONE, ((View) filter.findViewById(R.id.txtLayout).getParent()).getVisibility());
		filter.findViewById(R.id.txtProportion).performClick();
		pick("90~120平米");
		filter.findViewById(R.id.btnConfirm).performClick();
		waitToast("共0套房源");

		a.findViewById(R.id.filterCriteria).performClick();
		// Reopening must show the area chosen before; confirming unchanged keeps the filter
		// applied.
		assertEquals("90~120平米", ((android.widget.TextView) filter.findViewById(R.id.txtProportion)).getText().toString());
		filter.findViewById(R.id.btnConfirm).performClick();
		assertTrue(((IconTextView) a.findViewById(R.id.filterCriteria)).isChecked());
	}

	@Test
	public void unitsOfAProjectWithTheSoldOneMarked() throws Exception {
		ActivityHouseUnitList a = Robolectric.buildActivity(ActivityHouseUnitList.class, new Intent().putExtra("HouseID", 1)).setup().get();
		ListView list = SettingsTest.loadedList(a);
		assertEquals(houses().units(1).size(), list.getAdapter().getCount());
		// The row is built straight from the adapter, so it need not be on screen; index 2 is the
		// sold unit, whose status image is shown.
		View sold = list.getAdapter().getView(2, null, list);
		assertEquals(Arrays.asList("1栋2单元1201", "89㎡", "3室2厅　精装", "125万"), visibleTexts(sold));
		assertEquals(View.VISIBLE, sold.findViewById(R.id.imgStatus).getVisibility());
	}
}
