/*
 * Tests the older home's first tab, which lists houses on sale. A row tap opens the house's web
 * page with its summary passed as a Serializable extra. The search icon opens the search input
 * screen. The filter dialog, with a total-price range picked in its nested list, narrows the list
 * to the matching houses and toasts their count.
 */
package com.ixvenor.zcf.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.SearchHouseInputActivity;
import com.ixvenor.zcf.activity.web.HouseInfoWebActivity_;
import com.ixvenor.zcf.bean.HouseSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home's first tab (买特价房): the houses on sale, one's page, the search, and the filter. */
public class FragmentBuyTest extends AppTestBase {

	@Test
	public void housesOnSaleOpenTheirPageAndTheSearch() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentBuy()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.mListView);
		// Houses load from the server, so the test waits for a known title before tapping.
		waitUntil(() -> visibleTexts(list).contains("光谷未来城"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(HouseInfoWebActivity_.class.getName(), page.getComponent().getClassName());
		// The page receives the whole HouseSummary under "data", and its Title must be the tapped
		// house.
		assertEquals("光谷未来城", ((HouseSummary) page.getSerializableExtra("data")).Title);

		// The search view is looked up with R.drawable.ic_search_white as its view id.
		host.findViewById(R.drawable.ic_search_white).performClick();
		assertEquals(SearchHouseInputActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterByTotalLeavesTheHousesInRange() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentBuy()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.mListView);
		waitUntil(() -> visibleTexts(list).contains("光谷未来城"));
		host.findViewById(R.id.filterCriteria).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		// The total-price field opens a second dialog, which then becomes the latest dialog.
		filter.findViewById(R.id.txtTotalPrice).performClick();
		// 80~100万
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListView)).performItemClick(null, 3, 3);
		// Confirming applies the filter, which is why the button is on the first dialog.
		filter.findViewById(R.id.btnConfirm).performClick();
		waitToast("共1套房源");
		// The list is refreshed asynchronously, so the test waits for the out-of-range house to
		// disappear.
		waitUntil(() -> !visibleTexts(list).contains("光谷未来城"));
		assertTrue(visibleTexts(list).contains("江滩花园 精装两居"));
	}
}
