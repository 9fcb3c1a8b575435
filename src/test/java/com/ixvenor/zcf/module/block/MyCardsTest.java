/*
 * Checks the discount-card and broker-card lists by status tab, and a card's detail screen. card()
 * puts extra cards for PHONE straight into the stub store. Each card is dated some days back, so a
 * card can move into the 已过期 tab by age alone. tab() taps a status tab and waits for a row count
 * and first-row text. Each list is then compared with the store contents, counted case by case.
 */
package com.ixvenor.zcf.module.block;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.HouseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My discount cards (payFlag 6) and broker cards (payFlag 7) bought on house pages: status tabs, a card's detail. */
public class MyCardsTest extends AppTestBase {
	/**
	 * Every card here belongs to this user, who is logged in before the list opens.
	 */
	private static final String PHONE = "13900000000";

	/**
	 * Both card screens use the same list id, so one lookup serves both.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	/** Taps the status tab and waits for that many rows, the first showing the text. */
	private static void tab(Activity a, int index, int rows, String first) throws Exception {
		((ViewGroup) a.findViewById(R.id.mStatusPannel)).getChildAt(index).performClick();
		// For an empty tab only the count is checked, since row 0 does not exist; otherwise row 0
		// must show the expected text.
		waitUntil(() -> list(a).getAdapter().getCount() == rows && (rows == 0 || visibleTexts(list(a).getChildAt(0)).contains(first)));
	}

	/** A card of the offer bought days ago (besides the seed's unused card 1 of offer 1). */
	private void card(int id, int offerId, int isUsed, int days) {
		// Cards go straight into the stub store, without buying them through the app.
		HouseStore.Card c = new HouseStore.Card();
		c.id = id;
		c.offerId = offerId;
		// isUsed 2 shows under 已使用, while isUsed 1 counts as unused until the card is too old.
		c.isUsed = isUsed;
		c.user = PHONE;
		// Serial YHK000000 plus the id, so card 3 becomes YHK0000003.
		c.serialNumber = "YHK000000" + id;
		// createAt is the given number of days back in milliseconds, so 200 days puts card 3 past
		// its offer's 180.
		c.createAt = System.currentTimeMillis() - days * 86400000L;
		// Added before login and the screen's first load, so the first fetch already includes the
		// card.
		server.state().houses.cards.add(c);
	}

	/**
	 * Three discount cards: the seed's unused card 1, card 2 used, and card 3 unused but bought
	 * 200 days ago.
	 */
	@Test
	public void discountCardsByStatusAndDetail() throws Exception {
		// Card 2 of offer 2, marked used, bought 10 days ago.
		card(2, 2, 2, 10);
		// Card 3 of offer 1, unused but bought 200 days ago.
		card(3, 1, 1, 200);
		login(PHONE);
		MyBlockActivity cards = Robolectric.buildActivity(MyBlockActivity.class).setup().get();
		// The first tab lists all three cards.
		waitUntil(() -> list(cards).getAdapter().getCount() == 3);
		// Tab 1 (未使用) keeps only card 1, since card 3 has expired.
		tab(cards, 1, 1, "未使用");
		List<String> texts = visibleTexts(cards);
		// The texts are included in the failure message to show what the row did show.
		assertTrue(texts.toString(), texts.contains("光谷未来城优惠卡") && texts.contains("优惠卡：YHK0000001") && texts.contains("￥200"));
		// Tab 2 (已使用) holds card 2.
		tab(cards, 2, 1, "已使用");
		assertTrue(visibleTexts(cards).contains("中央公馆立减卡"));
		// bought 200 days ago, the offer's card holds 180 days
		tab(cards, 3, 1, "已过期");
		assertTrue(visibleTexts(cards).contains("优惠卡：YHK0000003"));

		// Row 0 of the expired tab is card 3, of offer 1, so the detail shows 光谷未来城.
		list(cards).getChildAt(0).performClick();
		MyBlockDetailActivity detail = start(cards, MyBlockDetailActivity.class).get();
		// The detail fills in after a fetch, and the price arriving marks that it has loaded.
		waitUntil(() -> text(detail, R.id.price).equals("200/张"));
		assertEquals("光谷未来城全部在售房源", text(detail, R.id.name));
		assertEquals("不与其他优惠同享", text(detail, R.id.nosupporter));
		// The validity is shown as a yyyy-MM-dd至yyyy-MM-dd range.
		assertTrue(text(detail, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
	}

	/**
	 * Broker cards come from offer 3 and have their own screen.
	 */
	@Test
	public void brokerCardsAndDetail() throws Exception {
		// Card 4 of offer 3, unused, bought one day ago.
		card(4, 3, 1, 1);
		login(PHONE);
		MyBrokerActivity cards = Robolectric.buildActivity(MyBrokerActivity.class).setup().get();
		// Only card 4 appears, so the discount cards of offers 1 and 2 stay out of this screen.
		waitUntil(() -> list(cards).getAdapter().getCount() == 1);
		assertTrue(visibleTexts(cards).containsAll(List.of("经纪人服务卡", "YHK0000004", "未使用")));
		// Bought a day ago, it is not expired, so tab 3 is empty.
		tab(cards, 3, 0, null);
		// Tab 0 shows it again, which makes sure the list reloads after the empty tab.
		tab(cards, 0, 1, "经纪人服务卡");

		list(cards).getChildAt(0).performClick();
		MyBrokerDetailActivity detail = start(cards, MyBrokerDetailActivity.class).get();
		// The broker card's detail shows a price of 50 per card.
		waitUntil(() -> text(detail, R.id.price).equals("50/张"));
		assertEquals("预约看房时出示卡号", text(detail, R.id.method));
	}
}
