/*
 * Puts house ids 1 and 3 into the demo user's favourites on the stub server and checks that the
 * favourites screen lists both. Tapping the second row must start HouseBrowserActivity on the
 * detail URL of id 3. In edit mode, the delete action must refuse an empty selection and then
 * remove the selected first row on the server.
 */
package com.ixvenor.zcf.module.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.house.HouseBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏: favourite houses (a project and a second-hand house), a row opens the house page, edit and delete one. */
public class MyFavListTest extends CenterTestBase {

	@Test
	public void listOpenAndDeleteOne() throws Exception {
		login();
		// The later assertion that this same list holds only 3 shows it is the server's live list,
		// so adding to it seeds the data.
		List<Integer> favorites = server.state().houses.favorites(demo.phone);
		favorites.addAll(Arrays.asList(1, 3));
		ActivityMyFavList a = Robolectric.buildActivity(ActivityMyFavList.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// The wait also needs both rows laid out as children, because the assertions read them
		// with getChildAt.
		waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertTrue(visibleTexts(list.getChildAt(0)).contains("光谷未来城"));
		assertTrue(visibleTexts(list.getChildAt(1)).contains("江滩花园 精装两居"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/Mobile/House/Detail/3"));

		tap(a.getWindow().getDecorView(), "编辑");
		assertEquals(View.VISIBLE, a.findViewById(R.id.mActionPannel).getVisibility());
		waitUntil(() -> list.getAdapter().getCount() == 2);
		click(a.findViewById(R.id.mActionDelete));
		waitToast("请选择要删除的房源");
		// In edit mode a row click marks the row for deletion; the delete that follows succeeds
		// instead of asking for a selection.
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(a.findViewById(R.id.mActionDelete));
		waitToast("删除成功！");
		// Row 0 was id 1, so only id 3 remains.
		assertEquals(Arrays.asList(3), favorites);
		waitUntil(() -> list.getAdapter().getCount() == 1);
	}
}
