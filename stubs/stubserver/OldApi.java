// Stand-in backend: the endpoints only the older version calls (readers, managers),
// answered from the same Store as the current ones. Managers read bodies without the envelope.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class OldApi {

	static void register(StubServer s) {
		s.route("GET", "/api/Validation", q -> json(200, q.store.useCode(q.param("mobile"), "register", q.param("code"))));
		s.route("POST", "/api/Validation", q -> {
			if (StubServer.empty(q.param("Mobile"))) {
				return json(400, obj("Message", "手机号码不能为空"));
			}
			q.store.sendCode(q.param("Mobile").trim(), q.param("Type"));
			return json(200, obj("IsSuccess", true));
		});
		s.route("GET", "/api/CFPlans", q -> json(200, slice(q, plans(q))));
		s.route("GET", "/api/CFPlans/*", q -> {
			Store.Plan p = q.store.plan(Integer.parseInt(q.args.get(0)));
			return p == null ? json(404, obj("Message", "凑钱买房计划不存在")) : json(200, plan(q, p));
		});
		s.route("GET", "/api/CfPlans1.1", q -> ok(null, slice(q, plans(q))));
		s.route("POST", "/api/CfPlans/CfHouseInfo/*", q -> {
			Store.Plan p = q.store.plan(Integer.parseInt(q.args.get(0)));
			if (p == null) {
				return fail("凑钱买房计划不存在");
			}
			List<Object> rows = new ArrayList<>();
			for (Store.Notice n : PlanDetailApi.notices(q.store, p.id)) {
				rows.add(obj("Title", n.title, "CreateAt", Store.time(n.createAt)));
			}
			long now = System.currentTimeMillis();
			java.util.Set<String> attendees = new java.util.HashSet<>();
			for (Store.Order o : PlanDetailApi.paidOrders(q.store, p.id)) {
				attendees.add(o.user);
			}
			Map<String, Object> top = obj("Id", p.id, "Title", p.name, "Status", p.status(now),
					"BeginAt", Store.time(p.startAt), "EndAt", Store.time(p.completedAt()),
					"TimeRemaining", Math.max(0, (p.endAt - now) / 1000), "DistanceStartTime", Math.max(0, (p.startAt - now) / 1000),
					"Percentage", p.percentage(), "AttendeesCount", attendees.size(), "UnitPrice", p.unitPrice,
					"RemainCount", q.store.remain(p), "AnnualYield", p.annualYield, "Days", p.days,
					"DetailUrl", q.url("/Mobile/Info/PlanDetail/" + p.id), "AdList", Arrays.asList(q.url(p.image)),
					"OrderCount", PlanDetailApi.paidOrders(q.store, p.id).size(),
					"CommentCount", PlanDetailApi.comments(q.store, p.id).size(), "PlanNoticeCount", rows.size());
			return ok(top, rows);
		});
		s.route("GET", "/api/Users/*/CFOrders", q -> json(200, slice(q, orders(q, own(q), q.param("status")))));
		s.route("GET", "/api/Users/*/CFOrder/GetOrder", q -> ok(null, slice(q, orders(q, own(q), q.param("status")))));
		// Id = comma-separated order ids; only failed orders go
		s.route("POST", "/api/Users/*/CFOrder/Delete", q -> {
			Store.User u = own(q);
			List<Store.Order> gone = new ArrayList<>();
			for (String id : String.valueOf(q.param("Id")).split(",")) {
				Store.Order o = OrderApi.own(q, u, id);
				if (o == null || !o.status.equals("failed")) {
					return fail("只能删除投资失败的订单");
				}
				gone.add(o);
			}
			q.store.orders.removeAll(gone);
			return ok(null, null);
		});
		s.route("GET", "/api/Accounts/*", q -> {
			Store.User u = own(q);
			return json(200, obj("Integral", u.integral(), "RemianAmount", u.balance()));
		});
		s.route("GET", "/api/Accounts/*/Histories", q -> {
			Store.User u = own(q);
			List<Object> rows = new ArrayList<>();
			int total = 0;
			for (Store.PointRow r : u.points) {
				total += r.frozen ? 0 : r.delta;
				rows.add(0, obj("Id", r.id, "Integral", total, "OperationType", r.type, "OperationIntegral", r.delta,
						"Mark", r.mark, "CreateTime", Store.time(r.createAt), "CreateDate", r.createAt / 1000,
						"InComeIntegral", Math.max(r.delta, 0), "ComsumeIntegral", Math.max(-r.delta, 0), "Addtion", r.mark));
			}
			return json(200, slice(q, rows));
		});
		s.route("GET", "/api/Users/*/Messages", q -> {
			Store.User u = own(q);
			List<Object> rows = new ArrayList<>();
			for (Store.Message m : q.store.messages) {
				if (m.user.equals(u.phone)) {
					rows.add(0, obj("Id", m.id, "Title", m.title, "Content", m.content, "Status", m.status,
							"AddDate", Store.time(m.addAt), "Url", q.url("/Mobile/Info/Message/" + m.id)));
				}
			}
			return json(200, slice(q, rows));
		});
		s.route("DELETE", "/api/Users/*/Messages/*", q -> {
			Store.User u = own(q);
			List<String> ids = Arrays.asList(q.args.get(1));
			q.store.messages.removeIf(m -> m.user.equals(u.phone) && ids.contains(String.valueOf(m.id)));
			return json(200, obj("IsSuccess", true));
		});
		// register and password reset without the envelope; the password comes in plain text
		s.route("POST", "/api/Users", q -> {
			String phone = q.param("Username");
			if (StubServer.empty(phone) || StubServer.empty(q.param("Password")) || q.store.userByPhone(phone) != null) {
				return json(400, obj("Message", q.store.userByPhone(phone) != null ? "该手机号已注册" : "手机号码和密码不能为空"));
			}
			if (!q.store.useCode(phone, "register", q.param("Code"))) {
				return json(400, obj("Message", "验证码错误"));
			}
			q.store.register(phone, q.param("Password"), q.param("InvitationCode"));
			return json(200, obj("IsSuccess", true));
		});
		s.route("POST", "/api/Users/*/Password", q -> {
			Store.User u = q.store.userByPhone(q.args.get(0));
			String pw = q.param("NewPassword");
			if (u == null || StubServer.empty(pw) || !pw.equals(q.param("ConfirmPassword"))
					|| !q.store.useCode(u.phone, "findpassword", q.param("Code"))) {
				return json(400, obj("Message", u == null ? "该手机号未注册" : "验证码错误或两次密码不一致"));
			}
			u.password = Store.md5(pw);
			return json(200, obj("IsSuccess", true));
		});
		// the login password check before the self-service screens: the bare body true or false
		s.route("POST", "/api/Users/*/Validation", q -> {
			String pw = q.param("password") != null ? q.param("password") : q.param("password1");
			return json(200, !StubServer.empty(pw) && Store.passwordMatches(own(q).password, pw));
		});
		s.route("GET", "/api/Users/*/NameAndPhoto", q -> {
			Store.User u = own(q);
			return json(200, obj("Name", u.info.getOrDefault("RealName", u.name), "Gender", String.valueOf(u.info.get("Gender")),
					"ProfilePhoto", u.info.get("ProfilePhoto")));
		});
		// push binding (BindManager): the Baidu channel and push user ids, kept on the user; the login record: nothing kept
		s.route("POST", "/api/push/*", q -> {
			Store.User u = own(q);
			u.pushChannelId = q.param("ChannelId");
			u.pushUserId = q.param("UserId");
			return json(200, obj("IsSuccess", true));
		});
		s.route("POST", "/api/Accounts/*/LoginActivity", q -> {
			own(q);
			return ok(null, null);
		});
		s.route("GET", "/api/Ads", q -> {
			List<Object> rows = new ArrayList<>();
			for (Store.Ad a : q.store.ads) {
				rows.add(obj("Title", a.title, "ImageUrl", q.url(a.image), "Url", q.url(a.url)));
			}
			return json(200, rows);
		});
	}

	/** The token's user, who must be the one the path names. */
	static Store.User own(StubServer.Request q) {
		Store.User u = q.user();
		if (!u.phone.equals(q.args.get(0))) {
			throw new StubServer.Unauthorized("无权访问该用户的数据");
		}
		return u;
	}

	/** Rows from query offset/limit. */
	static <T> List<T> slice(StubServer.Request q, List<T> all) {
		int from = Math.min(all.size(), Math.max(0, q.intParam(0, "offset")));
		return all.subList(from, Math.min(all.size(), from + q.intParam(30, "limit")));
	}

	static List<Object> plans(StubServer.Request q) {
		List<Object> rows = new ArrayList<>();
		for (Store.Plan p : q.store.plans) {
			rows.add(plan(q, p));
		}
		return rows;
	}

	/** A plan as the old bean PlanDetail reads it (numbers as numbers). */
	static Map<String, Object> plan(StubServer.Request q, Store.Plan p) {
		long now = System.currentTimeMillis();
		int sold = p.total - q.store.remain(p);
		return obj("Id", p.id, "Name", p.name, "ImageUrl", q.url(p.image), "DetailUrl", q.url("/Mobile/Info/PlanDetail/" + p.id),
				"StartTime", Store.time(p.startAt), "CompletedAt", Store.time(p.completedAt()), "Cash", p.cash, "TotalAmount", (long) p.total * p.unitPrice,
				"TotalNumber", p.total, "SupportAmount", (long) sold * p.unitPrice, "TotalCount", p.total,
				"RemainCount", q.store.remain(p), "Status", p.status(now), "Percentage", p.percentage(),
				"RemainingTime", Math.max(0, (p.endAt - now) / 1000), "ServerCurrentTime", now / 1000,
				"AnnualYield", p.annualYield, "UnitPrice", p.unitPrice, "Days", p.days);
	}

	/** The user's plan orders, newest first, as the old bean MyPlan reads them; status "all" or null for all. */
	static List<Object> orders(StubServer.Request q, Store.User u, String status) {
		q.store.expireOrders();
		long now = System.currentTimeMillis();
		List<Object> rows = new ArrayList<>();
		for (Store.Order o : q.store.orders) {
			if (o.user.equals(u.phone) && (status == null || status.equals("all") || status.equals(o.status))) {
				Store.Plan p = q.store.plan(o.planId);
				rows.add(0, obj("Id", String.valueOf(o.id), "OrderId", o.id, "Name", p.name,
						"AllAmount", o.count * p.unitPrice, "CreateAt", Store.time(o.createAt), "Status", o.status,
						"StatusStr", OrderApi.cash(o, p, now),
						"RemainingTime", o.status.equals("unpay") ? Math.max(0, (o.deadline - now) / 1000) : 0));
			}
		}
		return rows;
	}
}
