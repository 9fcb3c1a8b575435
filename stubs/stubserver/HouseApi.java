// Stand-in backend: houses: the house list grouped by community with the
// filter's ranges, sort and keyword, hot keywords, the units of a project, the house pages and what
// their script asks, favourites, cards bought on a page, viewing contacts and appointments. House
// orders are in HouseOrderApi.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HouseApi {

	static void register(StubServer s) {
		s.route("POST", "/api/HouseResult/BuyHouseDatas", HouseApi::search);
		s.route("GET", "/api/Basic/Category/*", q -> {
			if (!q.args.get(0).equals("热门搜索")) {
				return null;
			}
			// no envelope check on the client: Datas[0].Items
			return json(200, obj("IsSuccess", true, "Datas", Collections.singletonList(obj("Items", hotKeywords(q.store.houses)))));
		});
		s.route("POST", "/api/HouseResult/GetProjectNewHouseDatas", q -> {
			List<Object> rows = new ArrayList<>();
			for (HouseStore.Unit u : q.store.houses.units(q.intParam(0, "ProjectId"))) {
				rows.add(obj("HouseId", u.id, "HouseNo", u.houseNo, "ProportionValue", area(u.area), "Layout", u.layout,
						"Decorate", u.decorate, "Total", wan(u.total), "Status", u.status));
			}
			return ok(null, slice(q, rows));
		});

		// ---- favourites (added and removed on the house page, listed and removed in the app) ----
		s.route("POST", "/api/Favorite/GetDatas", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			List<Object> rows = new ArrayList<>();
			for (int id : h.favorites(u.phone)) {
				HouseStore.House x = h.house(id);
				HouseStore.Community c = h.community(x.communityId);
				rows.add(obj("Id", x.id, "HouseType", x.type, "Title", x.title, "Name", c.name, "Photo", q.url(x.photo),
						"Status", x.status, "Layout", x.layout, "Proportion", area(x.area), "Decorate", x.decorate,
						"Address", c.address, "Preferential", x.preferential, "Total", total(x), "Feature", x.feature,
						"ProportionValue", area(x.area), "DetailUrl", q.url("/Mobile/House/Detail/" + x.id)));
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		s.route("POST", "/api/Favorite/DeleteByHouseId", q -> {
			List<Integer> mine = q.store.houses.favorites(q.user().phone);
			for (String id : String.valueOf(q.param("Id")).split(",")) {
				mine.remove(Integer.valueOf(number(id)));
			}
			return ok(null, null);
		});

		// ---- cards offered on a house page, paid from the balance ----
		s.route("POST", "/api/OrderTempController/Create", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			HouseStore.Offer o = h.offer(q.intParam(0, "id"));
			if (o == null) {
				return fail("商品不存在");
			}
			if (q.store.debit(u, o.payFlag, o.price) == null) {
				return fail("余额不足，请先充值！");
			}
			HouseStore.Card c = new HouseStore.Card();
			c.id = q.store.nextId();
			c.offerId = o.id;
			c.user = u.phone;
			c.isUsed = 1;
			c.serialNumber = String.format(o.payFlag == 6 ? "YHK%07d" : "JJR%07d", c.id);
			c.orderNum = String.format("TO%08d", c.id);
			c.createAt = System.currentTimeMillis();
			h.cards.add(c);
			return ok(c.orderNum, null);
		});
		s.route("POST", "/api/OrderTempController/GetCardStockDatas", q -> {
			Store.User u = q.user();
			HouseStore h = q.store.houses;
			h.expireCards(System.currentTimeMillis());
			int used = q.intParam(0, "isUsed");
			int payFlag = q.intParam(0, "payFlag");
			List<Object> rows = new ArrayList<>();
			for (int i = h.cards.size() - 1; i >= 0; i--) {
				HouseStore.Card c = h.cards.get(i);
				HouseStore.Offer o = h.offer(c.offerId);
				if (c.user.equals(u.phone) && o.payFlag == payFlag && (used == 0 || c.isUsed == used)) {
					rows.add(obj("IsUsed", c.isUsed, "OrderId", String.valueOf(c.id), "CreateAt", Store.time(c.createAt),
							"SerialNumber", c.serialNumber, "Price", money(o.price), "Name", o.name, "Detail", o.detail,
							"StartDateTime", day(c.createAt), "EndDateTime", day(end(c, o))));
				}
			}
			return ok(null, rows);
		});
		s.route("GET", "/api/Promotion/Detail", q -> {
			Store.User u = q.user();
			HouseStore.Card c = q.store.houses.card(q.intParam(0, "id"));
			if (c == null || !c.user.equals(u.phone)) {
				return fail("卡券不存在");
			}
			HouseStore.Offer o = q.store.houses.offer(c.offerId);
			return ok(obj("Price", money(o.price), "Detail", o.detail, "Scope", o.scope, "Usage", o.usage,
					"StartDateTime", day(c.createAt), "EndDateTime", day(end(c, o)), "NoSupport", o.noSupport,
					"Comment", o.name + "，卡号" + c.serialNumber), null);
		});

		// ---- viewing appointments ----
		s.route("POST", "/api/AppointmemtHouse/GetInfo", q -> {
			q.user();
			HouseStore.House x = house(q);
			if (x == null) {
				return fail("房源不存在");
			}
			HouseStore.Community c = q.store.houses.community(x.communityId);
			return ok(obj("Name", c.agentName, "Mobile", c.agentMobile, "HouseId", x.id, "CommunityName", c.name,
					"HouseType", x.type, "HouseNo", x.type == 1 ? "" : x.houseNo), null);
		});
		s.route("POST", "/api/AppointmemtHouse/Create", HouseApi::appoint);
		s.route("POST", "/api/AppointmemtHouse/GetAppointmemtHouseRecordDatas", q -> {
			Store.User u = q.user();
			List<Object> rows = new ArrayList<>();
			for (int i = q.store.houses.appointments.size() - 1; i >= 0; i--) {
				HouseStore.Appointment a = q.store.houses.appointments.get(i);
				if (a.user.equals(u.phone)) {
					rows.add(obj("Id", a.id, "CommunityName", a.communityName, "HouseNo", a.houseNo, "AppointmentDate", a.date));
				}
			}
			return ok(null, slice(q, rows));
		});
		s.route("POST", "/api/AppointmemtHouse/GetAppointmemtHouseRecordDetail", q -> {
			Store.User u = q.user();
			for (HouseStore.Appointment a : q.store.houses.appointments) {
				if (a.id == q.intParam(0, "Id") && a.user.equals(u.phone)) {
					HouseStore.Community c = q.store.houses.community(q.store.houses.house(a.houseId).communityId);
					return ok(obj("Id", a.id, "UserId", u.id, "Name", a.name, "ClientName", a.name, "Mobile", a.mobile,
							"CommunityName", a.communityName, "HouseType", typeName(a.houseType), "HouseNo", a.houseNo,
							"AppointmentDate", a.date, "AgentName", c.agentName, "AgentMobile", c.agentMobile), null);
				}
			}
			return fail("预约记录不存在");
		});

		HousePages.register(s);
		HouseOrderApi.register(s);
		CouponApi.register(s);
	}

	/** The home page's house: the newest recommended house on sale (else the newest on sale). */
	static Map<String, Object> featured(StubServer.Request q) {
		HouseStore h = q.store.houses;
		List<HouseStore.House> onSale = new ArrayList<>();
		for (HouseStore.House x : h.houses) {
			if (x.status == 6) {
				onSale.add(x);
			}
		}
		if (onSale.isEmpty()) {
			return null;
		}
		onSale.sort(order(null, null));
		HouseStore.House x = onSale.get(0);
		return obj("Id", x.id, "PhotosPath", q.url(x.photo), "Status", x.status, "Title", h.community(x.communityId).name,
				"Area", area(x.area), "Decoration", x.decorate, "Feature", x.feature, "PreferentialDetail", x.preferential,
				"SalePrice", total(x), "DetailUrl", q.url("/Mobile/House/Detail/" + x.id));
	}

	/** Houses matching the type, group, keyword and the filter's ranges, grouped by community and type (by house in a group). */
	private static StubServer.Reply search(StubServer.Request q) {
		HouseStore h = q.store.houses;
		String keyword = q.param("SearchInputValue") == null ? "" : q.param("SearchInputValue").trim();
		List<HouseStore.House> found = new ArrayList<>();
		for (HouseStore.House x : h.houses) {
			if (matches(q, h, x, keyword)) {
				found.add(x);
			}
		}
		found.sort(order(q.param("SortField"), q.param("Sort")));
		if (!keyword.isEmpty() && !found.isEmpty() && q.intParam(1, "PageIndex") == 1) {
			h.searches.merge(keyword, 1, Integer::sum);
		}
		// a community's more (GroupIdentifier): one row per house
		Map<String, List<HouseStore.House>> groups = new LinkedHashMap<>();
		for (HouseStore.House x : found) {
			groups.computeIfAbsent(q.param("GroupIdentifier") != null ? "" + x.id : x.communityId + "," + x.type, k -> new ArrayList<>()).add(x);
		}
		List<Object> rows = new ArrayList<>();
		for (List<HouseStore.House> g : groups.values()) {
			HouseStore.Community c = h.community(g.get(0).communityId);
			List<Object> houses = new ArrayList<>();
			for (HouseStore.House x : g) {
				houses.add(obj("Id", x.id, "HousePhoto", q.url(x.photo), "Title", x.title, "CommunityName", c.name,
						"Layout", x.layout, "Proportion", area(x.area), "Decorate", x.decorate, "Total", total(x),
						"Address", c.address, "Feature", x.feature, "Preferential", x.preferential, "Status", x.status,
						"Recommend", x.recommend, "Type", x.type, "HouseNo", x.houseNo, "ProportionValue", area(x.area),
						"LastUpdateAt", Store.time(x.updatedAt), "DetailUrl", q.url("/Mobile/House/Detail/" + x.id)));
			}
			rows.add(obj("CommunityId", c.id, "CommunityName", c.name, "Address", c.address,
					"HouseCount", "共" + g.size() + "套", "CommunityRecommend", c.recommend, "Type", g.get(0).type,
					"Datas", houses));
		}
		return json(200, obj("IsSuccess", true, "ErrorMessage", null, "TotalRecord", found.size(),
				"Datas", page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))));
	}

	static boolean matches(StubServer.Request q, HouseStore h, HouseStore.House x, String keyword) {
		HouseStore.Community c = h.community(x.communityId);
		int type = q.intParam(0, "HouseType");
		String group = q.param("GroupIdentifier");
		if (type > 0 && kind(type) != x.type || group != null && !group.equals(x.communityId + "," + x.type)) {
			return false;
		}
		if (!keyword.isEmpty() && !(x.title + c.name + c.address + c.district + x.feature).contains(keyword)) {
			return false;
		}
		if (!empty(q.param("District")) && !q.param("District").equals(c.district)
				|| !empty(q.param("Street")) && !q.param("Street").equals(c.street)) {
			return false;
		}
		int rooms = q.intParam(0, "RoomType");
		if (rooms > 0 && (rooms < 6 ? x.rooms != rooms : x.rooms <= 5)) {
			return false;
		}
		return within(q, "SalePrice", x.total) && within(q, "AvgPrice", x.total / x.area) && within(q, "Proportion", x.area);
	}

	/** The value lies in [NameBegin, NameEnd], each bound only when sent. */
	private static boolean within(StubServer.Request q, String name, double value) {
		int begin = q.intParam(-1, name + "Begin");
		int end = q.intParam(-1, name + "End");
		return (begin < 0 || value >= begin) && (end < 0 || value <= end);
	}

	/** SortField Total, Proportion or LastUpdateAt, ASC or DESC; else recommended and newest first. */
	private static Comparator<HouseStore.House> order(String field, String direction) {
		Comparator<HouseStore.House> c;
		if ("Total".equals(field)) {
			c = Comparator.comparingDouble(x -> x.total);
		} else if ("Proportion".equals(field)) {
			c = Comparator.comparingDouble(x -> x.area);
		} else if ("LastUpdateAt".equals(field)) {
			c = Comparator.comparingLong(x -> x.updatedAt);
		} else {
			return Comparator.<HouseStore.House>comparingInt(x -> -x.recommend).thenComparingLong(x -> -x.updatedAt);
		}
		return "DESC".equalsIgnoreCase(direction) ? c.reversed() : c;
	}

	/** Keywords searched with results, most often first, then the seed's. */
	private static List<String> hotKeywords(HouseStore h) {
		List<String> list = new ArrayList<>(h.searches.keySet());
		list.sort(Comparator.comparingInt(k -> -h.searches.get(k)));
		for (String k : h.hotKeywords) {
			if (!list.contains(k)) {
				list.add(k);
			}
		}
		return list.subList(0, Math.min(8, list.size()));
	}

	private static StubServer.Reply appoint(StubServer.Request q) throws Exception {
		Store.User u = q.user();
		HouseStore h = q.store.houses;
		HouseStore.House x = house(q);
		if (x == null) {
			return fail("房源不存在");
		}
		String mobile = q.param("Mobile") == null ? "" : q.param("Mobile").trim();
		if (!mobile.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		HouseStore.Appointment a = new HouseStore.Appointment();
		if (x.type == 1) {
			HouseStore.Unit unit = h.unit(q.intParam(0, "ProjectNewHouseId"));
			if (unit == null || unit.houseId != x.id) {
				return fail("请选择房号");
			}
			a.unitId = unit.id;
			a.houseNo = unit.houseNo;
		} else {
			a.houseNo = x.houseNo;
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:mm");
		in.setLenient(false);
		long at;
		try {
			at = in.parse(String.valueOf(q.param("AppointmentDate")).trim().replaceAll("\\s+", " ")).getTime();
		} catch (ParseException e) {
			return fail("预约时间不正确");
		}
		if (at < System.currentTimeMillis()) {
			return fail("预约时间已过");
		}
		a.id = q.store.nextId();
		a.user = u.phone;
		a.houseId = x.id;
		a.houseType = x.type;
		a.communityName = h.community(x.communityId).name;
		a.name = q.param("Name") == null ? "" : q.param("Name").trim();
		a.mobile = mobile;
		a.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at);
		a.createAt = System.currentTimeMillis();
		h.appointments.add(a);
		return ok(a.id, null);
	}

	/** The house of the request's HouseId, if its HouseType (when sent) is of the same kind. */
	static HouseStore.House house(StubServer.Request q) {
		HouseStore.House x = q.store.houses.house(q.intParam(0, "HouseId"));
		return x == null || kind(q.intParam(x.type, "HouseType")) != x.type ? null : x;
	}

	/** 512 is an office and 256 a shop, as 16 and 32 are. */
	static int kind(int type) {
		return type == 512 ? 16 : type == 256 ? 32 : type;
	}

	static String typeName(int type) {
		switch (kind(type)) {
			case 1:
				return "新房";
			case 2:
				return "二手房";
			case 16:
				return "写字楼";
			case 32:
				return "商铺";
			default:
				return "未知";
		}
	}

	/** Rows from PageSize = offset with limit (the appointment screens), else from PageIndex/PageSize. */
	static List<Object> slice(StubServer.Request q, List<Object> rows) {
		if (q.param("limit") == null) {
			return page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"));
		}
		int from = Math.min(rows.size(), q.intParam(0, "PageSize"));
		return rows.subList(from, Math.min(rows.size(), from + q.intParam(30, "limit")));
	}

	static String wan(double yuan) {
		return PlanApi.number(yuan / 10000) + "万";
	}

	static String total(HouseStore.House x) {
		return wan(x.total) + (x.type == 1 ? "起" : "");
	}

	static String area(double area) {
		return PlanApi.number(area) + "㎡";
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long end(HouseStore.Card c, HouseStore.Offer o) {
		return c.createAt + o.days * 86400000L;
	}

	/** Date as ISO text, as the card screens split it. */
	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(ms);
	}
}
