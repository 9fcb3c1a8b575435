/*
 * Exercises the older house screens against the records in server.state(): keyword search to a
 * house's page, favouriting it there or from its collection page, and removing it from the
 * favourites list. The favourites list for the phone is fetched once and read again after each
 * action, so the checks see the store as the app changes it.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.web.HouseInfoWebActivity_;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.settings.ActivityMyFavList;
import com.ixvenor.zcf.views.ComTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older house screens: search by keyword, a house's page with its favourite, my favourites (the current list's too). */
public class OldHouseScreensTest extends AppTestBase {

	@Test
	public void searchByKeywordThenKeepAndDeleteFavourite() throws Exception {
		login("13800000000");
		// This same reference is read again after the app acts, so the equality and isEmpty checks
		// rely on favorites returning the store's own list.
		List<Integer> favourites = server.state().houses.favorites("13800000000");
		SearchHouseInputActivity input = Robolectric.buildActivity(SearchHouseInputActivity.class).setup().get();
		// The keyword suggestions must load before searching; an empty search must be refused with
		// a toast.
		waitUntil(() -> visibleTexts(input).contains("江滩"));
		input.findViewById(R.id.btnSearch).performClick();
		waitToast("请输入关键字");
		type(input, R.id.txtKeyword, "光谷");
		input.findViewById(R.id.btnSearch).performClick();
		SearchHouseResultActivity result = start(input, SearchHouseResultActivity.class).get();
		ListView list = (ListView) result.findViewById(R.id.mListView);
		// 光谷 must match exactly one house.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		waitUntil(() -> visibleTexts(list).contains("光谷未来城"));

		// a result opens the house's page; its favourite is kept for the user
		list.performItemClick(null, 0, 0);
		HouseInfoWebActivity_ page = start(result, HouseInfoWebActivity_.class).get();
		// The id is taken from the page's data extra, so the favourite check does not depend on a
		// fixed house id.
		int id = ((HouseSummary) page.getIntent().getSerializableExtra("data")).Id;
		page.findViewById(R.id.guanzhu).performClick();
		waitToast("收藏成功");
		assertEquals(Arrays.asList(id), favourites);

		CollectionActivity_ mine = Robolectric.buildActivity(CollectionActivity_.class).setup().get();
		ListView favs = (ListView) mine.findViewById(R.id.list);
		waitUntil(() -> favs.getAdapter() != null && favs.getAdapter().getCount() == 1);
		viewWithText(mine.getWindow().getDecorView(), "编辑").performClick();
		// In edit mode the row is ticked, then the delete bar removes it from the store and from
		// the list.
		favs.performItemClick(null, 0, 0);
		mine.findViewById(R.id.delete_bar).performClick();
		waitUntil(favourites::isEmpty);
		waitUntil(() -> favs.getAdapter().getCount() == 0);
	}

	@Test
	public void keepHouseFromItsCollectionPage() throws Exception {
		Intent in = new Intent().putExtra("title", "光谷未来城").putExtra("id", "1")
				.putExtra("url", server.baseUrl() + "/Mobile/Info/House/1");
		HouseCollectionActivity page = Robolectric.buildActivity(HouseCollectionActivity.class, in).setup().get();
		assertTrue(visibleTexts(page).contains("光谷未来城"));
		// The star is the first child of the title view's layout3, and the same view is clicked
		// again after login.
		View star = ((ComTitleView) page.findViewById(R.id.title)).layout3.getChildAt(0);
		// logged out, the star opens the login
		star.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login("13800000000");
		star.performClick();
		waitToast("添加收藏成功！");
		// After login the tap must store house 1 as the user's only favourite, and the current
		// favourites screen must show it too.
		assertEquals(Arrays.asList(1), server.state().houses.favorites("13800000000"));
		// one list: the current 我的收藏 shows it
		ActivityMyFavList mine = Robolectric.buildActivity(ActivityMyFavList.class).setup().get();
		waitUntil(() -> visibleTexts(mine.findViewById(R.id.mListView)).contains("光谷未来城"));
	}
}
