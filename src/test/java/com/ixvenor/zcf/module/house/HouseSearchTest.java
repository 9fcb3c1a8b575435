package com.ixvenor.zcf.module.house;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search by keyword: hot keywords (searched ones first), the history, a search by type and keyword. */
public class HouseSearchTest extends HouseTestBase {

	@Test
	public void searchesByKeywordKeepsHistoryAndRanksHotKeywords() throws Exception {
		HouseResMainActivity main = Robolectric.buildActivity(HouseResMainActivity.class).setup().get();
		main.findViewById(R.mipmap.ic_search_white).performClick();
		HouseResSearchActivity a = start(main, HouseResSearchActivity.class).get();
		ViewGroup hot = (ViewGroup) a.findViewById(R.id.mKeywordsHot);
		waitUntil(() -> hot.getChildCount() == 4);
		assertEquals("光谷", ((TextView) hot.getChildAt(0)).getText().toString());

		a.findViewById(R.id.mHouseType).performClick();
		pick("二手房");
		waitToast("共6套房源");
		type(a, R.id.txtKeyword, "江滩");
		a.findViewById(R.id.btnSearch).performClick();
		waitToast("共5套房源");
		assertEquals(View.GONE, a.findViewById(R.id.mKeywordPanelView).getVisibility());
		assertEquals(Arrays.asList("江滩花园", "　江岸区沿江大道168号　共5套"), rows(a).get(0).subList(0, 2));

		// the panel again: the searched keyword leads the hot ones and is in the history
		a.findViewById(R.id.txtKeyword).performClick();
		waitUntil(() -> ((TextView) hot.getChildAt(0)).getText().toString().equals("江滩"));
		ViewGroup history = (ViewGroup) a.findViewById(R.id.mKeywordsHistory);
		assertEquals(1, history.getChildCount());
		assertTrue(visibleTexts(history).contains("江滩"));

		// a hot keyword searches at once
		viewWithText(hot, "学区").performClick();
		waitToast("共1套房源");
		assertEquals("学区", text(a, R.id.txtKeyword));
		assertEquals("南湖书香苑 学区三居", rows(a).get(0).get(0));

		// a history entry is deleted; clearing empties it
		a.findViewById(R.id.txtKeyword).performClick();
		type(a, R.id.txtKeyword, "光谷");
		a.findViewById(R.id.btnSearch).performClick();
		a.findViewById(R.id.txtKeyword).performClick();
		assertEquals(2, history.getChildCount());
		history.getChildAt(0).findViewById(R.id.tag_item_2).performClick();
		assertEquals(Arrays.asList("江滩"), visibleTexts(history));
		a.findViewById(R.id.btnClearHistory).performClick();
		assertEquals(0, history.getChildCount());

		// the history keeps the ten newest, each once
		for (String k : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "5"}) {
			type(a, R.id.txtKeyword, k);
			a.findViewById(R.id.btnSearch).performClick();
		}
		a.findViewById(R.id.txtKeyword).performClick();
		assertEquals(Arrays.asList("5", "11", "10", "9", "8", "7", "6", "4", "3", "2"), visibleTexts(history));
	}
}
