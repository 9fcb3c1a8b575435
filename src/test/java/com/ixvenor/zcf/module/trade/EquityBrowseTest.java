/*
 * Walks the market from the home screen's transfer tab to a transfer's detail and on to the order
 * screen, and checks that an ended transfer blocks buying. Robolectric only records the intents a
 * screen starts, so each next screen is built by hand from the recorded intent. The stub server's
 * transfer 1 supplies every figure checked.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab 1 lists the transfers on the market; a row opens its detail, whose button leads to buying. */
public class EquityBrowseTest extends EquityTestBase {

	@Test
	public void tabListsTransfersAndDetailLeadsToBuying() throws Exception {
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		home.findViewById(R.id.id_tab_bottom_zhuanrang).performClick();
		// The row shows 1920.00, the 10 shares left at 192.00 each, which the detail checks below
		// repeat.
		waitText(home, "待转金额：1920.00元");
		ListView list = null;
		// The tab's list lives in a fragment of type EquityBuyHomeActivity, so the fragments are
		// searched for it; if none matches, list stays null and the click below fails.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof EquityBuyHomeActivity) {
				list = (ListView) f.getView().findViewById(R.id.mListView);
			}
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		EquityBuyHomeDetailActivity detail = Robolectric.buildActivity(EquityBuyHomeDetailActivity.class, next).setup().get();
		waitText(detail, "剩余份数：　　　10 份");
		waitText(detail, "单份价格：　　　192.00 元");
		// the header sizes itself from its picture and draws the figures on it
		View header = detail.findViewById(R.id.mTransHeader);
		assertTrue(header.getHeight() > 0);
		List<String> drawn = new ArrayList<String>();
		// This Canvas records the text drawn on it instead of painting it, so the figures drawn
		// onto the header picture can be compared as strings.
		header.draw(new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("原标年化", "9.6%", "剩余天数", "96%", "已转金额：0.00元",
				"待转金额：1920.00元")));

		detail.findViewById(R.id.mBtnOK).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(EquityBuyBuildOrderActivity.class.getName(), next.getComponent().getClassName());
		// The ID extra carries the transfer's id, here transfer 1.
		assertEquals(1, next.getIntExtra("ID", 0));
	}

	@Test
	public void endedTransferOffersNoBuying() throws Exception {
		// Moving the end time one second into the past turns transfer 1 into an ended transfer
		// before the detail loads.
		server.state().transfers.get(0).endAt = System.currentTimeMillis() - 1000;
		EquityBuyHomeDetailActivity detail = Robolectric.buildActivity(EquityBuyHomeDetailActivity.class,
				new Intent().putExtra("ID", 1)).setup().get();
		waitText(detail, "剩余份数");
		assertEquals("已结束", ((TextView) detail.findViewById(R.id.mBtnOK)).getText().toString());
		detail.findViewById(R.id.mBtnOK).performClick();
		assertEquals("已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
