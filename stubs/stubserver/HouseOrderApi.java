// Stand-in backend: house orders (OrderHouse/*): the order screen's units,
// discount cards and deposit; an order is paid from the account balance when it is made (PayFlag 8
// deposit, 9 co-investment at 10..90 % of the price after the card), and reserves its unit.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.util.ArrayList;
import java.util.List;

class HouseOrderApi {

	static void register(StubServer s) {
		s.route("POST", "/api/OrderHouse/GetInfo", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			HouseStore.House x = h.house(q.intParam(0, "Id"));
			int payFlag = q.intParam(0, "PayFlag");
			if (x == null) {
				return fail("房源不存在");
			}
			if (payFlag != 8 && payFlag != 9) {
				return fail("购买方式不正确");
			}
			HouseStore.Community c = h.community(x.communityId);
			List<Object> units = new ArrayList<>();
			if (x.type == 1) {
				for (HouseStore.Unit un : h.units(x.id)) {
					units.add(unit(un.id, un.houseNo, un.area, un.layout, un.total, un.status == 12, c));
				}
			} else {
				units.add(unit(x.id, x.houseNo, x.area, x.layout, x.total, x.status != 6, c));
			}
			h.expireCards(System.currentTimeMillis());
			List<Object> cards = new ArrayList<>();
			for (HouseStore.Card card : h.cards) {
				HouseStore.Offer o = h.offer(card.offerId);
				if (usable(card, o, u, x)) {
					cards.add(obj("Id", card.id, "Detail", o.detail, "IsUsed", card.isUsed, "PreferentialNo", card.serialNumber,
							"Price", o.price, "ProjectName", c.name, "UseDateTime", HouseApi.day(card.createAt + o.days * 86400000L),
							"DiscountType", o.discountType, "Discount", o.discount));
				}
			}
			return ok(obj("CommunityName", c.name, "UserName", info(u, "RealName"), "UserIDCardNo", idCard(u),
					"IsPerfect", u.verified(), "Balance", u.balance(), "DownPayment", c.downPayment,
					"ProtocolUrl", q.url("/Mobile/Info/HouseBuyProtocol/" + x.id + "?payFlag=" + payFlag),
					"HouseDetailList", units, "PreferentialList", cards), null);
		});
		s.route("POST", "/api/OrderHouse/CreateOrder", HouseOrderApi::create);
		s.route("POST", "/api/OrderHouse/GetOrderInfo", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			HouseStore.Order o = h.order(HouseApi.number(String.valueOf(q.param("Id"))));
			if (o == null || !o.user.equals(u.phone)) {
				return fail("订单不存在");
			}
			return ok(obj("Id", o.id, "PayFlag", o.payFlag, "Number", o.number(), "CommunityName", community(h, o).name,
					"HouseInfo", houseInfo(h, o), "DownPayment", o.payFlag == 8 ? o.payAmount : 0,
					"BuyUserName", info(u, "RealName"), "IdentityNo", idCard(u), "Percentage", o.percentage,
					"InvestmentAmount", StubServer.money(o.investment), "Preferential", preferential(h, o),
					"PayAmount", StubServer.money(o.payAmount),
					"ProtocolUrl", q.url("/Mobile/Info/HouseOrderProtocol/" + o.id),
					"DownloadProtocolUrl", q.url("/Mobile/Info/HouseOrderProtocol/" + o.id + "?download=1")), null);
		});
		s.route("POST", "/api/OrderHouse/GetDatas", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			List<Object> rows = new ArrayList<>();
			for (int i = h.orders.size() - 1; i >= 0; i--) {
				HouseStore.Order o = h.orders.get(i);
				if (o.user.equals(u.phone)) {
					rows.add(obj("Id", o.id, "PayFlag", o.payFlag, "Type", o.payFlag == 8 ? "认筹" : "合买",
							"CommunityName", community(h, o).name, "HouseNo", houseNo(h, o), "HousingPrice", HouseApi.wan(o.total),
							"Percentage", o.percentage + "%", "Preferential", preferential(h, o),
							"CreateDateTime", Store.time(o.createAt), "DownPayment", StubServer.money(o.payAmount) + "元"));
				}
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
	}

	private static StubServer.Reply create(StubServer.Request q) {
		Store.User u = q.user();
		HouseStore h = q.store.houses;
		int payFlag = q.intParam(0, "PayFlag");
		HouseStore.Unit unit = h.unit(q.intParam(0, "Id"));
		HouseStore.House x = unit != null ? h.house(unit.houseId) : h.house(q.intParam(0, "Id"));
		if (x == null || unit == null && x.type == 1) {
			return fail("您没有选择任何房源！");
		}
		if (payFlag != 8 && payFlag != 9) {
			return fail("购买方式不正确");
		}
		if (!u.verified()) {
			return fail("请先完成实名认证");
		}
		if (unit != null ? unit.status == 12 : x.status != 6) {
			return fail("该房源已售出");
		}
		HouseStore.Order o = new HouseStore.Order();
		o.total = unit != null ? unit.total : x.total;
		double amount = h.community(x.communityId).downPayment;
		if (payFlag == 9) {
			o.percentage = q.intParam(0, "Percentage");
			if (o.percentage < 10 || o.percentage > 90 || o.percentage % 10 != 0) {
				return fail("出资比例不正确");
			}
			double price = o.total;
			String cardId = q.param("PreferentialId");
			if (cardId != null && !cardId.trim().isEmpty()) {
				HouseStore.Card card = h.card(HouseApi.number(cardId));
				HouseStore.Offer offer = card == null ? null : h.offer(card.offerId);
				h.expireCards(System.currentTimeMillis());
				if (card == null || !usable(card, offer, u, x)) {
					return fail("优惠卡不可用");
				}
				price = Math.max(0, offer.discountType == 1 ? price * offer.discount / 100
						: offer.discountType == 2 ? price - offer.discount : price);
				o.cardId = card.id;
			}
			amount = Math.round(price * o.percentage) / 100.0;
			o.investment = amount;
		}
		double sent;
		try {
			sent = Double.parseDouble(q.param("PayAmount").trim());
		} catch (RuntimeException e) {
			sent = -1;
		}
		if (Math.abs(sent - amount) >= 1) {
			return fail("支付金额有误，请刷新后重试");
		}
		if (q.store.debit(u, payFlag, amount) == null) {
			return fail("余额不足，请先充值！");
		}
		if (o.cardId != 0) {
			h.card(o.cardId).isUsed = 2;
			h.card(o.cardId).usedAt = System.currentTimeMillis();
		}
		if (unit != null) {
			unit.status = 12;
			o.unitId = unit.id;
		} else {
			x.status = 32;
		}
		o.id = q.store.nextId();
		o.houseId = x.id;
		o.user = u.phone;
		o.payFlag = payFlag;
		o.payAmount = amount;
		o.createAt = System.currentTimeMillis();
		h.orders.add(o);
		return ok(String.valueOf(o.id), null);
	}

	private static Object unit(int id, String houseNo, double area, String layout, double total, boolean sold,
			HouseStore.Community c) {
		return obj("Id", id, "HouseNo", houseNo, "Proportion", HouseApi.area(area), "ProportionValue", HouseApi.area(area),
				"Layout", layout, "Deposit", "订金" + StubServer.money(c.downPayment) + "元", "Total", total,
				"Status", sold ? 12 : 6);
	}

	/** An unused discount card of the user for the house's community. */
	private static boolean usable(HouseStore.Card card, HouseStore.Offer o, Store.User u, HouseStore.House x) {
		return card.user.equals(u.phone) && card.isUsed == 1 && o.payFlag == 6
				&& (o.communityId == 0 || o.communityId == x.communityId);
	}

	private static HouseStore.Community community(HouseStore h, HouseStore.Order o) {
		return h.community(h.house(o.houseId).communityId);
	}

	private static String houseNo(HouseStore h, HouseStore.Order o) {
		return o.unitId != 0 ? h.unit(o.unitId).houseNo : h.house(o.houseId).houseNo;
	}

	static String houseInfo(HouseStore h, HouseStore.Order o) {
		HouseStore.Unit un = h.unit(o.unitId);
		HouseStore.House x = h.house(o.houseId);
		return houseNo(h, o) + " " + (un != null ? un.layout : x.layout) + " "
				+ HouseApi.area(un != null ? un.area : x.area) + " 总价" + HouseApi.wan(o.total);
	}

	private static String preferential(HouseStore h, HouseStore.Order o) {
		return o.cardId == 0 ? "未使用" : h.offer(h.card(o.cardId).offerId).detail;
	}

	private static String info(Store.User u, String key) {
		Object v = u.info.get(key);
		return v == null ? "" : v.toString();
	}

	private static String idCard(Store.User u) {
		return info(u, "IdentityNo").replaceAll("(?<=.{4}).(?=.{4})", "*");
	}
}
