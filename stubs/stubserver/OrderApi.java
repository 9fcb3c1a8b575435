// Stand-in backend: plan orders and their contract pages.
package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.mask;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class OrderApi {

	static void register(StubServer s) {
		s.route("POST", "/api/OrderCfPlan/GetInfo", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Plan p = q.store.plan(q.intParam(0, "Id"));
			if (p == null) {
				return fail("凑钱买房计划不存在");
			}
			Object id = u.info.get("IdentityNo");
			return ok(obj("Id", p.id, "Name", p.name, "AnnualYield", PlanApi.number(p.annualYield) + "%",
					"Days", p.days, "UnitPrice", p.unitPrice, "SingleTotalAmount", earnings(p, 1),
					"PlanType", p.cash, "RemainCount", q.store.remain(p), "Integral", u.integral(),
					"UserName", u.info.getOrDefault("RealName", ""),
					"UserIDCardNo", id == null ? "" : id.toString().replaceAll("(?<=.{4}).(?=.{4})", "*"),
					"IsPerfect", u.verified(), "HouseProtocolUrl", q.url("/Mobile/Info/HouseProtocol/" + p.id)), null);
		});
		s.route("POST", "/api/OrderCfPlan/CreateOrder", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Plan p = q.store.plan(q.intParam(0, "PlanId"));
			int count = q.intParam(0, "Count");
			if (p == null || !p.status(System.currentTimeMillis()).equals("progressing")) {
				return fail("该凑钱买房计划当前不可投资");
			}
			if (count < 1) {
				return fail("请输入支持份数，支持分数最小为1");
			}
			if (count > q.store.remain(p)) {
				return fail("当前凑钱计划剩余份数不足");
			}
			if (!u.verified()) {
				return fail("请先完成实名认证");
			}
			Store.Order o = create(q.store, u, p, count, q.intParam(0, "PayIntegral") == 1);
			return ok(obj("Id", String.valueOf(o.id), "OrderNum", o.number(), "Status", o.status.equals("paid") ? 2 : 1), null);
		});
		s.route("POST", "/api/OrderCfPlan/GetOrderInfo", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Order o = own(q, u, q.param("Id"));
			if (o == null) {
				return fail("订单不存在");
			}
			Store.Plan p = q.store.plan(o.planId);
			long now = System.currentTimeMillis();
			long all = (long) o.count * p.unitPrice;
			return ok(obj("Id", o.id, "Status", o.status, "OrderNum", o.number(), "OuterNum", o.number(), "Name", p.name,
					"CFPlanStatus", p.status(now), "CreateAt", Store.time(o.createAt), "Count", o.count, "AllAmount", all,
					"PayIntegral", o.integral, "ExpectedAnnualizedRate", PlanApi.number(p.annualYield) + "%",
					"Days", p.days, "PayMoney", String.format("%.2f元", all + earnings(p, o.count)),
					"PayDate", p.status(now).equals("finished") ? Store.time(p.completedAt() + p.days * 86400000L) : "待定",
					"Amount", all - o.integral, "Available", u.balance(),
					"RemainingTime", o.status.equals("unpay") ? Math.max(0, (o.deadline - now) / 1000) : 0,
					"ProtocolUrl", q.url("/Mobile/Info/CfProtocol/" + o.id),
					"DownloadProtocolUrl", q.url("/Mobile/Info/CfProtocol/" + o.id + "?download=1")), null);
		});
		s.route("POST", "/api/OrderCfPlan/PaymentOrder", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Order o = own(q, u, q.param("Id"));
			if (o == null || !o.status.equals("unpay")) {
				return fail(o == null ? "订单不存在" : o.status.equals("paid") ? "订单已支付" : "订单已失效");
			}
			double amount = (long) o.count * q.store.plan(o.planId).unitPrice - o.integral;
			if (amount > u.balance()) {
				return fail("余额不足，请先充值！");
			}
			q.store.debit(u, 2, amount);
			q.store.paid(o);
			return ok(obj("OuterNum", o.number()), null);
		});
		// the app reads only the HTTP code here: a refusal is a non-200 plain text
		s.route("POST", "/api/OrderCfPlan/CancelOrder", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			Store.Order o = own(q, u, q.param("Id"));
			if (o == null || !o.status.equals("unpay")) {
				return bytes(400, "text/plain; charset=utf-8",
						(o == null ? "订单不存在" : "该订单不能取消").getBytes(StandardCharsets.UTF_8));
			}
			q.store.fail(o);
			return ok(null, null);
		});
		s.route("POST", "/api/OrderCfPlan/RemoveOrder", q -> {
			Store.User u = q.user();
			List<Store.Order> gone = new ArrayList<>();
			for (String id : String.valueOf(q.param("Id")).split(",")) {
				Store.Order o = own(q, u, id.trim());
				if (o == null || !o.status.equals("failed")) {
					return fail("只能删除投资失败的订单");
				}
				gone.add(o);
			}
			q.store.orders.removeAll(gone);
			return ok(null, null);
		});
		s.route("POST", "/api/OrderCfPlan/GetDatas", q -> {
			Store.User u = q.user();
			q.store.expireOrders();
			String status = q.param("Status") == null ? "all" : q.param("Status").trim();
			long now = System.currentTimeMillis();
			List<Store.Order> mine = new ArrayList<>();
			for (Store.Order o : q.store.orders) {
				if (o.user.equals(u.phone) && (status.equals("all") || status.equals(o.status))) {
					mine.add(o);
				}
			}
			mine.sort((a, b) -> a.createAt != b.createAt ? Long.compare(b.createAt, a.createAt) : b.id - a.id);
			List<Object> rows = new ArrayList<>();
			for (Store.Order o : mine) {
				Store.Plan p = q.store.plan(o.planId);
				rows.add(obj("Id", o.id, "Title", p.name, "Amount", (double) o.count * p.unitPrice,
						"CreateDateTime", Store.time(o.createAt), "Cash", cash(o, p, now), "Status", o.status,
						"RemainingTime", o.status.equals("unpay") ? Math.max(0, (o.deadline - now) / 1000) : 0));
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		// contract (ProtocolUrl / DownloadProtocolUrl) and the plan's entrustment agreement, plain HTML; order 0
		// with ?plan= (the older buy screens' link, no order yet) is that plan's agreement
		s.route("GET", "/Mobile/Info/CfProtocol/*", q -> {
			Store.Order o = q.store.order(Integer.parseInt(q.args.get(0)));
			Store.Plan p = q.store.plan(q.intParam(0, "plan"));
			if (o == null && p != null) {
				return planProtocol(p);
			}
			return o == null ? html(404, "页面不存在", "") : EquityApi.document(contract(q.store, o), false);
		});
		// the older order detail's download: the same contract as a PDF file
		s.route("GET", "/Mobile/Info/downloadCfProtocol/*", q -> {
			Store.Order o = q.store.order(Integer.parseInt(q.args.get(0)));
			return o == null ? html(404, "页面不存在", "") : EquityApi.document(contract(q.store, o), true);
		});
		s.route("GET", "/Mobile/Info/HouseProtocol/*", q -> {
			Store.Plan p = q.store.plan(Integer.parseInt(q.args.get(0)));
			return p == null ? html(404, "页面不存在", "") : planProtocol(p);
		});
	}

	/** An order's contract: title, then its lines. */
	static String[] contract(Store st, Store.Order o) {
		Store.Plan p = st.plan(o.planId);
		Store.User u = st.userByPhone(o.user);
		Object name = u == null ? null : u.info.get("RealName");
		return new String[] {"凑钱买房协议", "订单编号：" + o.number(), "投资人：" + (name == null ? mask(o.user) : name),
				"计划名称：" + p.name, "投资份数：" + o.count + "份，每份" + p.unitPrice + "元，共" + (long) o.count * p.unitPrice + "元",
				"预期年化收益率：" + PlanApi.number(p.annualYield) + "%，项目周期" + p.days + "天"};
	}

	static StubServer.Reply planProtocol(Store.Plan p) {
		return html(200, "委托协议", "<p>委托人认购“" + p.name + "”，每份" + p.unitPrice + "元，共" + p.total + "份；预期年化收益率"
				+ PlanApi.number(p.annualYield) + "%，项目周期" + p.days + "天，自所需资金凑齐当日起计算。</p>");
	}

	/** A new unpaid order (points first when asked; paid at once when they cover it all). */
	static Store.Order create(Store st, Store.User u, Store.Plan p, int count, boolean useIntegral) {
		Store.Order o = new Store.Order();
		o.id = st.nextId();
		o.planId = p.id;
		o.user = u.phone;
		o.count = count;
		o.status = "unpay";
		o.createAt = System.currentTimeMillis();
		o.deadline = o.createAt + st.paySeconds * 1000;
		if (useIntegral) {
			o.integral = Math.min(u.integral(), count * p.unitPrice);
			st.addPoints(u, -o.integral, "积分抵扣", p.name);
		}
		st.orders.add(o);
		if (o.integral == count * p.unitPrice) {
			st.paid(o);
		}
		return o;
	}

	/** Expected yield of n shares over the term, to the cent. */
	static double earnings(Store.Plan p, int n) {
		return Math.floor(n * p.unitPrice * p.annualYield / 100 * p.days / 365 * 100) / 100;
	}

	/** The user's own order with this id, or null. */
	static Store.Order own(StubServer.Request q, Store.User u, String id) {
		try {
			Store.Order o = q.store.order(Integer.parseInt(id.trim()));
			return o != null && o.user.equals(u.phone) ? o : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** List display text: unpaid, invested, awaiting / done repayment, failed. */
	static String cash(Store.Order o, Store.Plan p, long now) {
		if (o.status.equals("unpay")) {
			return "立即支付";
		}
		if (o.status.equals("failed")) {
			return "凑钱失败";
		}
		if (!p.status(now).equals("finished")) {
			return "凑钱成功";
		}
		return now < p.completedAt() + p.days * 86400000L ? "待兑付" : "已兑付";
	}
}
