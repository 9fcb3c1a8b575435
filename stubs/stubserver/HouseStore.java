// State of the stand-in backend for houses: communities, listed houses and the
// units of new-house projects, cards sold on the house pages, favourites, viewing appointments and
// house orders; one list of houses and favourites, which the older screens read too (OldScreenApi).
// Seed data from houses.json; Store.load() keeps it in Store.houses.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HouseStore {

	/** A community (小区 / 楼盘) with the agent who shows its houses and the deposit of a subscription. */
	public static class Community {
		public int id, recommend;
		public String name, district, street, address, agentName, agentMobile, agentRank, agentPhoto;
		/** 认筹 (PayFlag 8): the deposit in yuan. */
		public double downPayment;
	}

	/**
	 * A listed house. Type: 1 new-house project (sold by its units), 2 second-hand, 32 shop, 16
	 * office. Status: 6 on sale, 12 sold, 32 reserved. Price in yuan, area in ㎡.
	 */
	public static class House {
		public int id, communityId, type, rooms, status, recommend;
		public String title, layout, decorate, feature, preferential, houseNo, photo;
		/** marketPrice: the older screens' 市场参考价. */
		public double area, total, marketPrice;
		/** Seed only: last update in seconds from server start. */
		public long updateOffset;
		public long updatedAt;
	}

	/** A unit of a new-house project (house of type 1); status 12 once ordered. */
	public static class Unit {
		public int id, houseId, status;
		public String houseNo, layout, decorate;
		public double area, total;
	}

	/**
	 * A card a house page offers (OrderTempController/Create): payFlag 6 discount card (a coupon for
	 * its community: discountType 1 = pay discount % of the price, 2 = minus discount yuan), 7
	 * broker card.
	 */
	public static class Offer {
		public int id, communityId, payFlag, discountType, days;
		public String name, detail, scope, usage, noSupport;
		public double price, discount;
	}

	/** A card a user holds. isUsed: 1 unused, 2 used, 3 expired. */
	public static class Card {
		public int id, offerId, isUsed;
		public String user, serialNumber, orderNum;
		public long createAt, usedAt;
		/** Seed only: bought, in seconds from server start. */
		public long createOffset;
	}

	public static class Appointment {
		public int id, houseId, unitId, houseType;
		public String user, communityName, houseNo, name, mobile, date;
		public long createAt;
	}

	/** A house order, paid from the balance when made: payFlag 8 deposit, 9 co-investment. */
	public static class Order {
		public int id, unitId, houseId, payFlag, percentage, cardId;
		public String user;
		public double total, investment, payAmount;
		public long createAt;

		public String number() {
			return String.format("HO%08d", id);
		}
	}

	/**
	 * A plan coupon (礼券) of a user: jMoney yuan off an order of at least threshold yuan on a plan
	 * of at least days days. fjfs: how it was given (1 register, 2 recharge, 3 invest, 4 recommend).
	 * status: 0 unused, 1 used (2 expired is derived from endAt).
	 */
	public static class Coupon {
		public int id, jMoney, threshold, days, fjfs, status;
		public String user, title, serialNumber, planType;
		/** Seed only: end of validity in seconds from server start. */
		public long endOffset;
		public long endAt;

		public int status(long now) {
			return status == 0 && now > endAt ? 2 : status;
		}
	}

	public List<Community> communities = new ArrayList<>();
	public List<House> houses = new ArrayList<>();
	public List<Unit> units = new ArrayList<>();
	public List<Offer> offers = new ArrayList<>();
	public List<Card> cards = new ArrayList<>();
	public List<Appointment> appointments = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Coupon> coupons = new ArrayList<>();
	/** Favourite house ids by user phone. */
	public Map<String, List<Integer>> favorites = new LinkedHashMap<>();
	/** Keywords shown before any search was made; searches that found houses rank before them. */
	public List<String> hotKeywords = new ArrayList<>();
	/** How often each keyword was searched with results. */
	public Map<String, Integer> searches = new LinkedHashMap<>();

	static HouseStore load(long startedAt) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("houses.json")) {
			if (in == null) {
				throw new IOException("houses.json not on the class path next to stubserver.StubServer");
			}
			HouseStore h = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), HouseStore.class);
			for (House x : h.houses) {
				x.updatedAt = startedAt + x.updateOffset * 1000;
			}
			for (Card c : h.cards) {
				c.createAt = startedAt + c.createOffset * 1000;
			}
			for (Coupon c : h.coupons) {
				c.endAt = startedAt + c.endOffset * 1000;
			}
			return h;
		}
	}

	public Community community(int id) {
		for (Community c : communities) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public House house(int id) {
		for (House x : houses) {
			if (x.id == id) {
				return x;
			}
		}
		return null;
	}

	public Unit unit(int id) {
		for (Unit u : units) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public List<Unit> units(int houseId) {
		List<Unit> list = new ArrayList<>();
		for (Unit u : units) {
			if (u.houseId == houseId) {
				list.add(u);
			}
		}
		return list;
	}

	public Offer offer(int id) {
		for (Offer o : offers) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	public Card card(int id) {
		for (Card c : cards) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	public List<Integer> favorites(String user) {
		return favorites.computeIfAbsent(user, k -> new ArrayList<>());
	}

	/** Cards past their offer's validity (days from purchase) become expired. */
	public void expireCards(long now) {
		for (Card c : cards) {
			Offer o = offer(c.offerId);
			if (c.isUsed == 1 && o != null && now > c.createAt + o.days * 86400000L) {
				c.isUsed = 3;
			}
		}
	}
}
