// Stand-in backend: the endpoints only the older screens call that OldApi
// does not answer: older plan order detail and cancel, rewards, the bank card, house favourites, house search and
// its hot words, a house's agent, and the Allinpay order payload; answered from the same Store as the
// current endpoints.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class OldScreenApi {

	static void register(StubServer s) {
		// buy shares (older form): HTTP 404 no such plan, 409 points short, 410 shares short; answers the
		// order with its payment data (UnionPay TN and Alipay order string = the order number)
		s.route("POST", "/api/Users/*/CFOrders", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Plan p = q.store.plan(q.intParam(0, "CFPlanId"));
			int count = q.intParam(0, "Count");
			int points = q.intParam(0, "PayIntegral");
			if (p == null || !p.status(System.currentTimeMillis()).equals("progressing")) {
				return json(404, obj("Message", "没有找到众筹计划"));
			}
			if (count < 1 || count > q.store.remain(p)) {
				return json(410, obj("Message", "剩余份数不足"));
			}
			if (points > u.integral()) {
				return json(409, obj("Message", "剩余积分不足"));
			}
			if (!u.verified()) {
				return json(400, obj("Message", "请先完成实名认证"));
			}
			Store.Order o = OrderApi.create(q.store, u, p, count, points > 0);
			long now = System.currentTimeMillis();
			return json(200, obj("Id", String.valueOf(o.id), "Name", p.name, "Count", String.valueOf(o.count),
					"Amount", String.valueOf(o.count * p.unitPrice - o.integral), "CreateAt", Store.time(o.createAt),
					"Status", o.status, "UpayTn", o.number(), "AliPayUrl", o.number(), "PayType", q.param("PayType"),
					"PayExpireMinutes", String.valueOf(q.store.paySeconds / 60), "RemainingTime", String.valueOf(remaining(o, now)),
					"ServerCurrentTime", Store.time(now)));
		});
		// name, ID number and payout card given at once (PersonKeyInfoFullActivity), kept in the profile fields
		s.route("PUT", "/api/Users/*/UpdateUser", q -> {
			for (String key : new String[] {"RealName", "IdentityNo", "RewardAccountBank", "RewardAccount", "RewardAccountName"}) {
				q.user().info.put(key, q.param(key).trim());
			}
			return ok(null, null);
		});
		// the profile (ModifyUserInfoManager, a JSON body): the fields it carries, kept in the profile fields
		s.route("PUT", "/api/Users/*", q -> {
			Store.User u = OldApi.own(q);
			for (String key : new String[] {"RealName", "IdentityNo", "Email", "Address", "PayAccount"}) {
				if (q.param(key) != null) {
					u.info.put(key, q.param(key).trim());
				}
			}
			if (q.param("Gender") != null) {
				u.info.put("Gender", q.intParam(0, "Gender"));
			}
			return ok(null, null);
		});
		// a new profile picture (ChangePicActivity): the JPEG in Base64, kept as MoneyApi keeps uploaded ones
		s.route("POST", "/api/Users/*", q -> {
			Store.User u = q.user();
			String photo = q.param("ProfilePhoto");
			if (photo == null || photo.trim().isEmpty()) {
				return json(400, obj("Message", "请选择头像图片"));
			}
			String path = "/Upload/HeadPortrait/" + u.id + "_" + q.store.nextId() + ".jpg";
			q.store.files.put(path.toLowerCase(), java.util.Base64.getMimeDecoder().decode(photo));
			u.info.put("ProfilePhoto", q.url(path));
			return ok(q.url(path), null);
		});
		// a plan kept as a favourite (older plan page); 409 when it is kept already
		s.route("POST", "/api/Users/*/Favorite", q -> {
			Store.User u = q.user();
			int id = q.intParam(0, "Value");
			if (q.store.plan(id) == null) {
				return json(404, obj("Message", "没有找到众筹计划"));
			}
			if (u.favoritePlans.contains(id)) {
				return json(409, obj("Message", "重复添加收藏"));
			}
			u.favoritePlans.add(id);
			return json(200, obj("Value", id));
		});
		s.route("GET", "/api/Users/*/CFOrder/GetNew", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Order o = OrderApi.own(q, u, String.valueOf(q.param("id")));
			if (o == null) {
				return fail("订单不存在");
			}
			Store.Plan p = q.store.plan(o.planId);
			long now = System.currentTimeMillis();
			int all = o.count * p.unitPrice;
			return ok(obj("Id", String.valueOf(o.id), "OrderNum", o.number(), "CFPlanId", String.valueOf(p.id),
					"Name", p.name, "Status", o.status, "CFPlanStatus", planStatus(p.status(now)),
					"CreateAt", Store.time(o.createAt), "Count", o.count, "AllAmount", all, "PayIntegral", o.integral,
					"Amount", all - o.integral, "PayMoney", (int) (all + OrderApi.earnings(p, o.count)),
					"ExpectedAnnualizedRate", PlanApi.number(p.annualYield) + "%", "Days", String.valueOf(p.days),
					"PayDate", p.status(now).equals("finished") ? Store.time(p.completedAt() + p.days * 86400000L) : "",
					"RemainingTime", remaining(o, now), "ServerCurrentTime", Store.time(now),
					"UpayTn", o.status.equals("unpay") ? o.number() : ""), null);
		});
		// cancel: an unpaid order fails and gives its shares back; the answer is the order's new status
		s.route("PUT", "/api/Users/*/CFOrders/Abort/*", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Order o = OrderApi.own(q, u, q.args.get(1));
			if (o == null || !o.status.equals("unpay")) {
				return json(400, obj("Message", o == null ? "订单不存在" : "该订单不能取消"));
			}
			q.store.fail(o);
			return json(200, obj("Id", o.id, "Status", o.status));
		});
		// the Allinpay payload of an unpaid order, found by the id the app sends (utils.PayUtils)
		s.route("POST", "/api/CFOrders/ETSPayMobile/*", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			for (Store.Order o : mine(q.store, u)) {
				if (String.valueOf(o.id).equals(q.args.get(0)) && o.status.equals("unpay")) {
					return ok(obj("orderNo", o.number(), "orderAmount", (o.count * q.store.plan(o.planId).unitPrice - o.integral) * 100,
							"productName", q.store.plan(o.planId).name), null);
				}
			}
			return fail("订单不存在或已失效");
		});
		// 我的奖励: status 0 = all; claim by type and id
		s.route("POST", "/api/Accounts/*/GetActivityAward", RewardApi::awards);
		s.route("POST", "/api/Accounts/*/*/UpdateActivityAward_V1.1", q -> RewardApi.claim(q, q.args.get(0), q.args.get(1)));
		// the payout card, kept in the profile fields the current screens read (RewardAccountName holds
		// the branch's full name there)
		s.route("GET", "/api/Users/*/BankCard", q -> {
			Store.User u = q.user();
			// no card yet: the verified name and ID, the rest empty
			Map<String, Object> i = u.info;
			return json(200, obj("Number", i.getOrDefault("RewardAccount", ""),
					"OwnerName", i.getOrDefault("RealName", ""),
					"OwnerIdentityNO", i.getOrDefault("IdentityNo", ""), "BankName", i.getOrDefault("RewardAccountBank", ""),
					"CreateArea", i.getOrDefault("CreateArea", ""), "CreateBankFullName", i.getOrDefault("RewardAccountName", "")));
		});
		s.route("POST", "/api/Users/*/BankCard", q -> {
			Store.User u = q.user();
			String[] need = { "OwnerName", "OwnerIdentityNO", "BankName", "Number" };
			for (String k : need) {
				if (StubServer.empty(q.param(k))) {
					return json(400, obj("Message", "银行卡信息不完整"));
				}
			}
			if (!q.param("OwnerIdentityNO").trim().matches("\\d{17}[\\dXx]")) {
				return json(400, obj("Message", "身份证号码不正确"));
			}
			if (!StubServer.empty(u.info.get("IdentityNo")) && !q.param("OwnerIdentityNO").trim().equalsIgnoreCase(
					u.info.get("IdentityNo").toString())) {
				return json(400, obj("Message", "持卡人须为实名认证本人"));
			}
			u.info.put("RealName", q.param("OwnerName").trim());
			u.info.put("IdentityNo", q.param("OwnerIdentityNO").trim());
			u.info.put("RewardAccountBank", q.param("BankName").trim());
			u.info.put("RewardAccount", q.param("Number").trim());
			u.info.put("RewardAccountName", q.param("CreateBankFullName"));
			u.info.put("CreateArea", q.param("CreateArea"));
			return json(200, obj("Number", q.param("Number").trim()));
		});
		// house favourites of the token's user: HouseStore's, the list the current screens keep
		s.route("PUT", "/api/Favorite/*/House", q -> {
			List<Integer> mine = q.store.houses.favorites(q.user().phone);
			int id = q.intParam(0, "id");
			if (house(q.store, id) == null) {
				return fail("房源不存在");
			}
			if (mine.contains(id)) {
				return fail("该房源已收藏");
			}
			mine.add(0, id);
			return ok(null, null);
		});
		s.route("POST", "/api/Favorite/*/HouseListBySearch", q -> {
			List<Object> rows = new ArrayList<>();
			for (int id : q.store.houses.favorites(q.user().phone)) {
				rows.add(row(q, house(q.store, id)));
			}
			return ok(null, PlanDetailApi.slice(q, rows));
		});
		s.route("POST", "/api/Favorite/DeleteHouse", q -> {
			List<Integer> mine = q.store.houses.favorites(q.user().phone);
			List<Integer> ids = new ArrayList<>();
			for (String id : String.valueOf(q.param("Id")).split(",")) {
				try {
					ids.add(Integer.parseInt(id.trim()));
				} catch (NumberFormatException e) {
					return fail("请选择要删除的房源");
				}
			}
			if (!mine.containsAll(ids)) {
				return fail("房源不在收藏中");
			}
			mine.removeAll(ids);
			return ok(null, null);
		});
		// GET /api/Basic/Category/热门搜索 is HouseApi's: one list of hot keywords for both versions
		// HouseStore's houses matching the keyword (HouseName) and the filter as HouseApi matches them,
		// one "<field>=ASC|DESC" sort, PageIndex/PageSize;
		// Data is the search's time stamp, echoed back as TimesTamp for later pages
		s.route("POST", "/api/NearBy/HouseSearch", q -> {
			String key = q.param("HouseName") == null ? "" : q.param("HouseName").trim();
			List<Map<String, Object>> found = new ArrayList<>();
			for (HouseStore.House x : q.store.houses.houses) {
				if (HouseApi.matches(q, q.store.houses, x, key)) {
					found.add(house(q.store, x.id));
				}
			}
			for (String field : Arrays.asList("Total", "Price", "Proportion")) {
				String dir = q.param(field);
				if (dir != null) {
					Comparator<Map<String, Object>> c = Comparator.comparingDouble(h -> ((Number) h.get(field)).doubleValue());
					found.sort("DESC".equalsIgnoreCase(dir) ? c.reversed() : c);
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> h : StubServer.page(found, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))) {
				rows.add(row(q, h));
			}
			String stamp = q.param("TimesTamp");
			return json(200, obj("IsSuccess", true, "ErrorMessage", null,
					"Data", StubServer.empty(stamp) ? String.valueOf(System.currentTimeMillis()) : stamp,
					"TotalRecords", found.size(), "Datas", rows));
		});
		s.route("POST", "/api/NearBy/GetHouseAgent", q -> {
			Map<String, Object> h = house(q.store, q.intParam(0, "houseid"));
			if (h == null || h.get("Agent") == null) {
				return fail("该房源暂无经纪人");
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> a = obj();
			a.putAll((Map<String, Object>) h.get("Agent"));
			a.put("Path", q.url(String.valueOf(a.get("Path"))));
			return ok(a, null);
		});
		// a house's page (DetailUrl), plain HTML from its data
		s.route("GET", "/Mobile/Info/House/*", q -> {
			Map<String, Object> h = house(q.store, Integer.parseInt(q.args.get(0)));
			if (h == null) {
				return StubServer.html(404, "页面不存在", "");
			}
			return StubServer.html(200, String.valueOf(h.get("Title")), "<p>" + h.get("Address") + "</p><p>"
					+ h.get("LayoutFormat") + " " + h.get("Proportion") + "平米 总价" + h.get("Total") + "元</p><p>"
					+ h.get("Feature") + "</p>");
		});
	}

	static List<Store.Order> mine(Store st, Store.User u) {
		List<Store.Order> mine = new ArrayList<>();
		for (Store.Order o : st.orders) {
			if (o.user.equals(u.phone)) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> a.createAt != b.createAt ? Long.compare(b.createAt, a.createAt) : b.id - a.id);
		return mine;
	}

	static long remaining(Store.Order o, long now) {
		return o.status.equals("unpay") ? Math.max(0, (o.deadline - now) / 1000) : 0;
	}

	static String planStatus(String status) {
		return status.equals("finished") ? "凑钱成功" : status.equals("progressing") ? "凑钱中" : "凑钱失败";
	}

	/** A house of HouseStore as the older screens read it: HouseSummary fields, with its community's agent. */
	static Map<String, Object> house(Store st, int id) {
		HouseStore.House x = st.houses.house(id);
		if (x == null) {
			return null;
		}
		HouseStore.Community c = st.houses.community(x.communityId);
		return obj("Id", x.id, "Title", x.title, "Location", c.district, "Address", c.address, "Proportion", x.area,
				"Price", Math.round(x.total / x.area), "Total", x.total, "MarketPrice", x.marketPrice, "HousePhoto", x.photo,
				"Feature", x.feature, "TypeName", HouseApi.typeName(x.type), "LayoutFormat", x.layout, "Decorate", x.decorate,
				"SaleStatus", x.status, "Agent", obj("Name", c.agentName, "Mobile", c.agentMobile, "Rank", c.agentRank, "Path", c.agentPhoto));
	}

	/** A HouseSummary row: the house's fields with its photo and page on this server. */
	static Map<String, Object> row(StubServer.Request q, Map<String, Object> h) {
		Map<String, Object> r = obj();
		r.putAll(h);
		r.remove("Agent");
		r.put("Id", ((Number) h.get("Id")).intValue());
		r.put("HousePhoto", q.url(String.valueOf(h.get("HousePhoto"))));
		r.put("DetailUrl", q.url("/Mobile/Info/House/" + r.get("Id")));
		return r;
	}
}
