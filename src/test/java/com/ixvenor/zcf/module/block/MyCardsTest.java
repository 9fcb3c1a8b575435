package com.ixvenor.zcf.module.block;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My discount cards (payFlag 6) and broker-fee cards (payFlag 7): status tabs, and a card's detail. */
public class MyCardsTest extends AppTestBase {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	/** Taps the status tab and waits for that many rows, the first showing the text. */
	private static void tab(Activity a, int index, int rows, String first) throws Exception {
		((ViewGroup) a.findViewById(R.id.mStatusPannel)).getChildAt(index).performClick();
		waitUntil(() -> list(a).getAdapter().getCount() == rows && (rows == 0 || visibleTexts(list(a).getChildAt(0)).contains(first)));
	}

	@Test
	public void discountCardsByStatusAndDetail() throws Exception {
		login("13900000000");
		MyBlockActivity cards = Robolectric.buildActivity(MyBlockActivity.class).setup().get();
		waitUntil(() -> list(cards).getAdapter().getCount() == 3);
		tab(cards, 1, 1, "购房优惠卡");
		List<String> texts = visibleTexts(cards);
		assertTrue(texts.toString(), texts.contains("购房优惠卡") && texts.contains("未使用") && texts.contains("优惠卡：YH20160601"));
		assertTrue(texts.contains("￥5000"));
		tab(cards, 2, 1, "已使用");
		tab(cards, 3, 1, "已过期");
		assertTrue(visibleTexts(cards).contains("看房优惠卡"));

		list(cards).getChildAt(0).performClick();
		MyBlockDetailActivity detail = start(cards, MyBlockDetailActivity.class).get();
		waitUntil(() -> text(detail, R.id.price).equals("1000/张"));
		assertEquals("看房团楼盘", text(detail, R.id.name));
		assertEquals("二手房", text(detail, R.id.nosupporter));
		assertTrue(text(detail, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void brokerCardsAndDetail() throws Exception {
		login("13900000000");
		MyBrokerActivity cards = Robolectric.buildActivity(MyBrokerActivity.class).setup().get();
		waitUntil(() -> list(cards).getAdapter().getCount() == 1);
		assertTrue(visibleTexts(cards).contains("中介费抵扣卡"));
		assertTrue(visibleTexts(cards).contains("ZJ20160701"));
		tab(cards, 3, 0, null);
		tab(cards, 0, 1, "中介费抵扣卡");
		list(cards).getChildAt(0).performClick();
		Intent next = shadowOf(cards).peekNextStartedActivity();
		assertEquals(MyBrokerDetailActivity.class.getName(), next.getComponent().getClassName());
		MyBrokerDetailActivity detail = start(cards, MyBrokerDetailActivity.class).get();
		waitUntil(() -> text(detail, R.id.price).equals("3000/张"));
		assertEquals("交易签约时出示卡号", text(detail, R.id.method));
	}
}
