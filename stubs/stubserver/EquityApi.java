// Stand-in backend: equity transfers. A user puts shares of a paid plan order up
// for sale at a discount; other users buy them through equity orders that reserve the shares until paid.
// Equity order ids start at 100001, apart from plan order ids, because the app shows a new equity order in
// the plan-order screens (/OrderCfPlan/*); those routes here answer for equity ids only and pass the rest on.
package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.mask;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class EquityApi {

	/** Time to pay an equity order, in seconds. */
	static final long PAY_SECONDS = 900;
	/** How long a new transfer stays on the market, in seconds. */
	static final long LIST_SECONDS = 7 * 86400;
	/** Discount ratios a seller may choose, in %. */
	static final int MIN_DISCOUNT = 90, MAX_DISCOUNT = 100;

	static void register(StubServer s) {
		// ---- market (home tab 1) ----
		s.route("POST", "/api/EquitytTransfer/GetDatas", q -> {
			sweep(q.store);
			List<Store.Transfer> all = new ArrayList<>(q.store.transfers);
			Collections.reverse(all);
			List<Object> rows = new ArrayList<>();
			for (Store.Transfer t : page(all, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))) {
				rows.add(summary(q, t));
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/EquitytTransfer/GetDetails", q -> {
			sweep(q.store);
			Store.Transfer t = transfer(q.store, q.intParam(0, "Id"));
			if (t == null) {
				return fail("转让信息不存在");
			}
			Store.Plan p = q.store.plan(t.planId);
			int left = remaining(q.store, t);
			double price = price(p, t);
			int status = status(q.store, t);
			return ok(obj("Id", t.id, "TopTitle", title(p), "Status", status,
					"SurplusDays", status == 2 ? (t.endAt - now()) / 1000 : 0,
					"TopAnnualYield", PlanApi.number(p.annualYield) + "%", "TopSurplusDay", surplusDays(p),
					"TopPercentage", PlanApi.number(t.percentage) + "%",
					"TopTransferAmount", money(price * (t.count - left)), "TopWaitAmount", money(price * left),
					"PlanTitle", p.name, "PlanId", p.id, "PlanDay", p.days,
					"EquitytOriginalValue", money((double) p.unitPrice * t.count), "TotalAmount", money(price * t.count),
					"SurplusNumber", left, "Percentage", PlanApi.number(t.percentage),
					"SingleEquitytValue", String.valueOf(p.unitPrice), "SingleAmount", money(price),
					"SingleTotalAmount", money(p.unitPrice + interest(p)) + "元"), null);
		});

		// ---- buying (受让) ----
		s.route("POST", "/api/OrderEquitytTransfer/GetInfo", q -> {
			Store.User u = q.user();
			sweep(q.store);
			Store.Transfer t = transfer(q.store, q.intParam(0, "Id"));
			if (t == null) {
				return fail("转让信息不存在");
			}
			Store.Plan p = q.store.plan(t.planId);
			return ok(obj("Id", t.id, "Name", title(p), "RemainCount", remaining(q.store, t),
					"SingleTotalAmount", interest(p), "SurplusDays", surplusDays(p), "SingleAmount", price(p, t),
					"EquitytOriginalValue", p.unitPrice, "AnnualYield", PlanApi.number(p.annualYield) + "%",
					"Percentage", PlanApi.number(t.percentage), "UserName", info(u, "RealName"),
					"UserIDCardNo", info(u, "IdentityNo"), "IsPerfect", u.verified(), "Integral", u.integral(),
					"Balance", u.balance(), "HouseProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol?TransferId=" + t.id)), null);
		});
		s.route("POST", "/api/OrderEquitytTransfer/CreateOrder", q -> {
			Store.User u = q.user();
			sweep(q.store);
			Store.Transfer t = transfer(q.store, q.intParam(0, "Id"));
			int count = q.intParam(0, "Count");
			if (t == null || status(q.store, t) != 2) {
				return fail("该权益转让已结束");
			}
			if (t.user.equals(u.phone)) {
				return fail("不能购买自己转让的权益");
			}
			if (!u.verified()) {
				return fail("请先完成实名认证");
			}
			if (count < 1 || count > remaining(q.store, t)) {
				return fail("当前投资项目剩余份数不足");
			}
			Store.EquityOrder o = new Store.EquityOrder();
			o.id = q.store.nextId();
			o.transferId = t.id;
			o.count = count;
			o.user = u.phone;
			o.status = "unpay";
			o.createAt = now();
			if (q.intParam(0, "UseIntegral") == 1) {
				o.integral = Math.min(u.integral(), (int) (price(q.store.plan(t.planId), t) * count));
				q.store.addPoints(u, -o.integral, "积分抵扣", "受让订单");
			}
			q.store.equityOrders.add(o);
			if (due(q.store, o) <= 0) {
				paid(q.store, o);
			}
			return ok(obj("Id", String.valueOf(o.id), "Status", o.status.equals("paid") ? 2 : 1), null);
		});
		s.route("POST", "/api/OrderEquitytTransfer/GetDatas", q -> {
			Store.User u = q.user();
			sweep(q.store);
			String status = q.param("Status");
			List<Store.EquityOrder> mine = new ArrayList<>();
			for (Store.EquityOrder o : q.store.equityOrders) {
				if (o.user.equals(u.phone) && (status == null || status.trim().equals("all") || o.status.equals(status.trim()))) {
					mine.add(0, o);
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Store.EquityOrder o : page(mine, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))) {
				Store.Plan p = q.store.plan(transfer(q.store, o.transferId).planId);
				rows.add(obj("Id", String.valueOf(o.id), "Title", title(p), "Amount", due(q.store, o),
						"CreateDateTime", Store.time(o.createAt), "Status", o.status, "Cash", cash(p, o),
						"RemainingTime", remainingTime(o)));
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/OrderEquitytTransfer/GetOrderInfo", q -> {
			Store.EquityOrder o = myOrder(q);
			if (o == null) {
				return fail("订单不存在");
			}
			Store.Transfer t = transfer(q.store, o.transferId);
			Store.Plan p = q.store.plan(t.planId);
			return ok(obj("Id", String.valueOf(o.id), "Status", o.status, "OrderNum", orderNum(o), "Name", title(p),
					"CreateAt", Store.time(o.createAt), "PlanName", p.name, "Days", p.days,
					"AnnualYield", PlanApi.number(p.annualYield) + "%", "SurplusDays", surplusDays(p),
					"SingleAmount", interest(p), "Count", o.count, "EquitytValue", (double) p.unitPrice * o.count,
					"TotalAmount", round((p.unitPrice + interest(p)) * o.count), "PaymentTime", Store.time(maturity(p)),
					"Amount", due(q.store, o), "Available", q.user().balance(), "RemainingTime", remainingTime(o),
					"ProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol?OrderId=" + o.id),
					"DownloadProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol.pdf?OrderId=" + o.id),
					"CooperationProtocolUrl", q.url("/Mobile/Info/EquitytCooperationProtocol?OrderId=" + o.id),
					"CooperationDownloadProtocolUrl", q.url("/Mobile/Info/EquitytCooperationProtocol.pdf?OrderId=" + o.id)), null);
		});
		s.route("POST", "/api/OrderEquitytTransfer/PaymentOrder", EquityApi::pay);
		s.route("POST", "/api/OrderEquitytTransfer/CancelOrder", EquityApi::cancel);
		s.route("POST", "/api/OrderEquitytTransfer/RemoveOrder", EquityApi::remove);

		// The app opens a new equity order in the plan-order screens: answer there for equity order ids only.
		s.route("POST", "/api/OrderCfPlan/GetOrderInfo", q -> {
			if (!isEquityId(q)) {
				return null;
			}
			Store.EquityOrder o = myOrder(q);
			if (o == null) {
				return fail("订单不存在");
			}
			Store.Plan p = q.store.plan(transfer(q.store, o.transferId).planId);
			double all = price(p, transfer(q.store, o.transferId)) * o.count;
			return ok(obj("Id", String.valueOf(o.id), "Status", o.status, "OrderNum", orderNum(o), "Name", title(p),
					"CreateAt", Store.time(o.createAt), "Count", o.count, "AllAmount", round(all), "PayIntegral", o.integral,
					"ExpectedAnnualizedRate", PlanApi.number(p.annualYield) + "%", "Days", surplusDays(p),
					"PayMoney", money((p.unitPrice + interest(p)) * o.count) + "元", "PayDate", Store.time(maturity(p)),
					"Amount", due(q.store, o), "Available", q.user().balance(), "RemainingTime", remainingTime(o),
					"OuterNum", orderNum(o), "ProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol?OrderId=" + o.id),
					"DownloadProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol.pdf?OrderId=" + o.id)), null);
		});
		s.route("POST", "/api/OrderCfPlan/PaymentOrder", q -> isEquityId(q) ? pay(q) : null);
		s.route("POST", "/api/OrderCfPlan/CancelOrder", q -> isEquityId(q) ? cancel(q) : null);
		s.route("POST", "/api/OrderCfPlan/RemoveOrder", q -> isEquityId(q) ? remove(q) : null);

		// ---- launching a transfer (发起转让) ----
		s.route("POST", "/api/PersonalEquitytTransferOrder/GetInfo", q -> {
			Store.User u = q.user();
			List<Object> groups = new ArrayList<>();
			for (Store.Plan p : q.store.plans) {
				List<Object> orders = new ArrayList<>();
				for (Store.Order o : q.store.orders) {
					if (o.planId == p.id && transferable(u, o, p)) {
						orders.add(obj("OrderNumber", planOrderNum(o), "OrderId", String.valueOf(o.id), "Count", o.count));
					}
				}
				if (!orders.isEmpty()) {
					groups.add(obj("Title", p.name, "PlanId", p.id, "OrderNumberList", orders));
				}
			}
			return ok(null, groups);
		});
		s.route("POST", "/api/PersonalEquitytTransferOrder/GetCalculationData", q -> {
			Store.User u = q.user();
			Store.Order o = q.store.order(q.intParam(0, "OrderId"));
			Store.Plan p = o == null ? null : q.store.plan(o.planId);
			int count = q.intParam(0, "Number");
			if (p == null || p.id != q.intParam(0, "PlanId") || !transferable(u, o, p)) {
				return fail("该订单不能转让");
			}
			if (count < 1 || count > o.count) {
				return fail("转让份数有误");
			}
			double pct = q.intParam(0, "Percentage");
			double price = round(p.unitPrice * (pct <= 0 ? 100 : pct) / 100);
			return ok(obj("Id", String.valueOf(p.id), "TransferCount", count, "AnnualYield", PlanApi.number(p.annualYield) + "%",
					"PlanDay", p.days, "SurplusDays", surplusDays(p), "EquitytOriginalValue", money((double) p.unitPrice * count),
					"Price", money(price), "TransferMoney", money(price * count)), null);
		});
		s.route("POST", "/api/PersonalEquitytTransfer/GetDiscountDatas", q -> {
			q.user();
			Store.Plan p = q.store.plan(q.intParam(0, "Id"));
			int count = q.intParam(0, "TransferCount");
			if (p == null || count < 1) {
				return fail("请先选择计划名称");
			}
			List<Object> rows = new ArrayList<>();
			for (int d = MAX_DISCOUNT; d >= MIN_DISCOUNT; d--) {
				double price = round(p.unitPrice * d / 100.0);
				rows.add(obj("Discount", String.valueOf(d), "SingleAmount", money(price), "TotalAmount", money(price * count)));
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/PersonalEquitytTransferOrder/CreateOrder", q -> {
			Store.User u = q.user();
			Store.Order o = q.store.order(q.intParam(0, "OrderId"));
			Store.Plan p = o == null ? null : q.store.plan(o.planId);
			int count = q.intParam(0, "Number");
			double pct;
			try {
				pct = Double.parseDouble(q.param("Percentage").trim());
			} catch (RuntimeException e) {
				pct = 0;
			}
			if (p == null || p.id != q.intParam(0, "PlanId") || !transferable(u, o, p)) {
				return fail("该订单不能转让");
			}
			if (count < 1 || count > o.count) {
				return fail("转让份数有误");
			}
			if (pct < MIN_DISCOUNT || pct > MAX_DISCOUNT) {
				return fail("折让比例有误");
			}
			Store.Transfer t = new Store.Transfer();
			t.id = q.store.nextId();
			t.planId = p.id;
			t.orderId = o.id;
			t.count = count;
			t.user = u.phone;
			t.percentage = pct;
			t.createAt = now();
			t.endAt = Math.min(t.createAt + LIST_SECONDS * 1000, maturity(p));
			o.count -= count;
			q.store.transfers.add(t);
			return ok(obj("Id", t.id), null);
		});

		// ---- my transfers (转让记录) ----
		s.route("POST", "/api/PersonalEquitytTransfer/GetEquitytRecordDatas", q -> {
			Store.User u = q.user();
			List<Object> rows = new ArrayList<>();
			for (Store.Transfer t : q.store.transfers) {
				if (t.user.equals(u.phone)) {
					Store.Plan p = q.store.plan(t.planId);
					rows.add(0, obj("Id", t.id, "PlanId", p.id, "Title", p.name, "OrderNum", planOrderNum(q.store.order(t.orderId)),
							"EquitytOriginalValue", money((double) p.unitPrice * t.count) + "元",
							"Percentage", PlanApi.number(t.percentage) + "%", "CreateDateTime", Store.time(t.createAt),
							"TotalAmount", money(price(p, t) * t.count) + "元"));
				}
			}
			// PageIndex is the item offset here
			int from = Math.min(rows.size(), Math.max(0, q.intParam(0, "PageIndex")));
			return ok(null, rows.subList(from, Math.min(rows.size(), from + q.intParam(30, "PageSize"))));
		});
		s.route("POST", "/api/PersonalEquitytTransfer/GetDetailList", q -> {
			Store.User u = q.user();
			sweep(q.store);
			Store.Transfer t = transfer(q.store, q.intParam(0, "Id"));
			if (t == null || !t.user.equals(u.phone)) {
				return fail("转让记录不存在");
			}
			Store.Plan p = q.store.plan(t.planId);
			double price = price(p, t);
			int left = remaining(q.store, t), sold = 0;
			List<Object> deals = new ArrayList<>();
			for (Store.EquityOrder o : q.store.equityOrders) {
				if (o.transferId == t.id && o.status.equals("paid")) {
					sold += o.count;
					deals.add(obj("Title", p.name, "Number", o.count + "份", "EquitytValue", money((double) p.unitPrice * o.count) + "元",
							"CreateDateTime", Store.time(o.createAt), "Amount", money(price * o.count) + "元", "OrderId", String.valueOf(o.id)));
				}
			}
			return ok(obj("AnnualYield", PlanApi.number(p.annualYield) + "%", "PlanDay", p.days + "天",
					"SurplusDays", surplusDays(p) + "天", "EquitytOriginalValue", money((double) p.unitPrice * t.count) + "元",
					"SurplusEquitytValue", money((double) p.unitPrice * left) + "元", "TransferAmount", money(price * sold) + "元",
					"CreateDateTime", Store.time(t.createAt), "WaitAmount", money(price * left) + "元",
					"EquitytRecordListAPIModel", deals), null);
		});
		s.route("POST", "/api/PersonalEquitytTransfer/GetDetailByOrderInfo", q -> {
			Store.User u = q.user();
			Store.EquityOrder o = equityOrder(q.store, q.intParam(0, "Id"));
			Store.Transfer t = o == null ? null : transfer(q.store, o.transferId);
			if (t == null || !t.user.equals(u.phone)) {
				return fail("订单不存在");
			}
			Store.Plan p = q.store.plan(t.planId);
			return ok(obj("Title", title(p), "CreateAt", Store.time(o.createAt), "OrderNum", orderNum(o), "PlanName", p.name,
					"AnnualYield", PlanApi.number(p.annualYield) + "%", "PlanDay", p.days + "天", "SurplusDays", surplusDays(p) + "天",
					"Count", o.count + "份", "EquitytOriginalValue", money((double) p.unitPrice * o.count) + "元",
					"Amount", money(price(p, t) * o.count) + "元",
					"ProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol?OrderId=" + o.id),
					"DownloadProtocolUrl", q.url("/Mobile/Info/EquitytTransferProtocol.pdf?OrderId=" + o.id)), null);
		});

		// ---- agreements: pages and their PDF downloads ----
		s.route("GET", "/Mobile/Info/EquitytTransferProtocol", q -> document(protocol(q, false), false));
		s.route("GET", "/Mobile/Info/EquitytTransferProtocol.pdf", q -> document(protocol(q, false), true));
		s.route("GET", "/Mobile/Info/EquitytCooperationProtocol", q -> document(protocol(q, true), false));
		s.route("GET", "/Mobile/Info/EquitytCooperationProtocol.pdf", q -> document(protocol(q, true), true));
	}

	// ---- actions shared by the equity and plan-order paths ----

	/** A transfer as the market list (and the home page) shows it. */
	static Map<String, Object> summary(StubServer.Request q, Store.Transfer t) {
		Store.Plan p = q.store.plan(t.planId);
		return obj("Id", t.id, "Title", title(p), "Status", status(q.store, t),
				"AnnualYield", PlanApi.number(p.annualYield) + "%", "SurplusDays", surplusDays(p) + "天",
				"TotalAmount", money(price(p, t) * t.count), "Percentage", PlanApi.number(t.percentage) + "%",
				"WaitAmount", money(price(p, t) * remaining(q.store, t)) + "元");
	}

	static StubServer.Reply pay(StubServer.Request q) {
		Store.User u = q.user();
		Store.EquityOrder o = myOrder(q);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!o.status.equals("unpay")) {
			return fail("订单已支付或已失效");
		}
		if (q.store.debit(u, 11, due(q.store, o)) == null) {
			return fail("余额不足，请先充值！");
		}
		paid(q.store, o);
		return ok(obj("OuterNum", orderNum(o)), null);
	}

	/** The app checks only the HTTP code here and shows the raw body otherwise. */
	static StubServer.Reply cancel(StubServer.Request q) {
		Store.EquityOrder o = myOrder(q);
		if (o == null || !o.status.equals("unpay")) {
			return bytes(400, "text/plain; charset=utf-8", "只能取消待付款的订单".getBytes(StandardCharsets.UTF_8));
		}
		failed(q.store, o);
		return ok(null, null);
	}

	/** Id is one id or comma-joined ids; only failed orders of the user can go. */
	static StubServer.Reply remove(StubServer.Request q) {
		Store.User u = q.user();
		sweep(q.store);
		List<Store.EquityOrder> gone = new ArrayList<>();
		for (String id : q.param("Id") == null ? new String[0] : q.param("Id").split(",")) {
			Store.EquityOrder o = equityOrder(q.store, Integer.parseInt(id.trim()));
			if (o == null || !o.user.equals(u.phone) || !o.status.equals("failed")) {
				return fail("只能删除失败的订单");
			}
			gone.add(o);
		}
		q.store.equityOrders.removeAll(gone);
		return ok(null, null);
	}

	/** Marks an order paid; the seller gets the full price (points used are the platform's). */
	static void paid(Store s, Store.EquityOrder o) {
		Store.Transfer t = transfer(s, o.transferId);
		o.status = "paid";
		s.credit(s.userByPhone(t.user), 10, round(price(s.plan(t.planId), t) * o.count));
	}

	/** Marks an order failed: its shares go back on the market and the points used go back to the buyer. */
	static void failed(Store s, Store.EquityOrder o) {
		Store.User u = s.userByPhone(o.user);
		o.status = "failed";
		s.addPoints(u, o.integral, "积分退回", "受让订单失败");
		o.integral = 0;
	}

	/** Unpaid orders past their payment time fail. */
	static void sweep(Store s) {
		for (Store.EquityOrder o : s.equityOrders) {
			if (o.status.equals("unpay") && remainingTime(o) <= 0) {
				failed(s, o);
			}
		}
	}

	// ---- derived values ----

	static long now() {
		return System.currentTimeMillis();
	}

	static String title(Store.Plan p) {
		return p.name + "（权益转让）";
	}

	/** Days left of the plan's term, counted from the day its money was complete. */
	static int surplusDays(Store.Plan p) {
		return p.days - (int) ((now() - p.completedAt()) / 86400000L);
	}

	static long maturity(Store.Plan p) {
		return p.completedAt() + p.days * 86400000L;
	}

	/** Yield of one share over the days left. */
	static double interest(Store.Plan p) {
		return round(p.unitPrice * p.annualYield / 100 * Math.max(0, surplusDays(p)) / 365);
	}

	static double price(Store.Plan p, Store.Transfer t) {
		return round(p.unitPrice * t.percentage / 100);
	}

	/** Shares not reserved by unpaid or paid orders. */
	static int remaining(Store s, Store.Transfer t) {
		int left = t.count;
		for (Store.EquityOrder o : s.equityOrders) {
			if (o.transferId == t.id && !o.status.equals("failed")) {
				left -= o.count;
			}
		}
		return left;
	}

	/** 2 on sale, 4 sold out, 8 time up. */
	static int status(Store s, Store.Transfer t) {
		if (remaining(s, t) <= 0) {
			return 4;
		}
		return now() >= t.endAt || surplusDays(s.plan(t.planId)) <= 0 ? 8 : 2;
	}

	static double due(Store s, Store.EquityOrder o) {
		Store.Transfer t = transfer(s, o.transferId);
		return round(price(s.plan(t.planId), t) * o.count - o.integral);
	}

	static long remainingTime(Store.EquityOrder o) {
		return o.status.equals("unpay") ? Math.max(0, (o.createAt + PAY_SECONDS * 1000 - now()) / 1000) : 0;
	}

	static String cash(Store.Plan p, Store.EquityOrder o) {
		if (o.status.equals("unpay")) {
			return "立即支付";
		}
		if (o.status.equals("paid")) {
			return now() >= maturity(p) ? "已兑付" : "待兑付";
		}
		return "凑钱失败";
	}

	/** A paid plan order of the user, in a plan whose money is complete and whose term still runs. */
	static boolean transferable(Store.User u, Store.Order o, Store.Plan p) {
		return o.user.equals(u.phone) && "paid".equals(o.status) && o.count > 0
				&& p.status(now()).equals("finished") && surplusDays(p) > 0;
	}
	static String info(Store.User u, String key) {
		Object v = u.info.get(key);
		return v == null ? "" : v.toString();
	}

	static String orderNum(Store.EquityOrder o) {
		return "ZR" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createAt)) + o.id;
	}

	static String planOrderNum(Store.Order o) {
		return o == null ? "" : "CF" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createAt)) + String.format("%06d", o.id);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
	// ---- look-ups ----

	static Store.Transfer transfer(Store s, int id) {
		for (Store.Transfer t : s.transfers) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static Store.EquityOrder equityOrder(Store s, int id) {
		for (Store.EquityOrder o : s.equityOrders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}
	static boolean isEquityId(StubServer.Request q) {
		return equityOrder(q.store, q.intParam(0, "Id")) != null;
	}

	/** The caller's equity order named by Id (after failing overdue ones), or null. */
	static Store.EquityOrder myOrder(StubServer.Request q) {
		Store.User u = q.user();
		sweep(q.store);
		Store.EquityOrder o = equityOrder(q.store, q.intParam(0, "Id"));
		return o == null || !o.user.equals(u.phone) ? null : o;
	}

	// ---- agreement documents ----

	/** Title and lines of the agreement the query names (TransferId or OrderId), or the blank form. */
	static String[] protocol(StubServer.Request q, boolean cooperation) {
		Store.EquityOrder o = equityOrder(q.store, q.intParam(0, "OrderId"));
		Store.Transfer t = transfer(q.store, o != null ? o.transferId : q.intParam(0, "TransferId"));
		Store.Plan p = t == null ? null : q.store.plan(t.planId);
		if (cooperation) {
			return new String[] {"原标合作协议", p == null ? "" : "计划：" + p.name,
					p == null ? "" : "年化收益：" + PlanApi.number(p.annualYield) + "%，周期：" + p.days + "天",
					"出资人按份出资，计划到期后按约定兑付本金及收益。"};
		}
		return new String[] {"权益转让协议", o == null ? "" : "协议编号：" + orderNum(o),
				p == null ? "" : "转让标的：" + p.name + (o == null ? "" : " " + o.count + "份"),
				t == null ? "" : "转让方：" + mask(t.user) + (o == null ? "" : "，受让方：" + mask(o.user)),
				o == null ? "" : "成交金额：" + money(price(p, t) * o.count) + "元",
				"转让方将其持有的计划权益按约定价格转让给受让方，受让方付款后取得该权益及其后续收益。"};
	}
	/** The agreement as an HTML page, or as a one-page PDF (text in a CJK font the reader supplies). */
	static StubServer.Reply document(String[] lines, boolean pdf) {
		StringBuilder b = new StringBuilder();
		if (!pdf) {
			for (int i = 1; i < lines.length; i++) {
				b.append(lines[i].isEmpty() ? "" : "<p>" + lines[i] + "</p>");
			}
			return html(200, lines[0], b.toString());
		}
		b.append("BT /F1 14 Tf 50 800 Td 20 TL");
		for (String line : lines) {
			if (line.isEmpty()) {
				continue;
			}
			StringBuilder hex = new StringBuilder();
			for (byte c : line.getBytes(StandardCharsets.UTF_16BE)) {
				hex.append(String.format("%02X", c));
			}
			b.append(" <").append(hex).append("> Tj T*");
		}
		String text = b.append(" ET").toString();
		String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
				"<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[<</Type/Font/Subtype/CIDFontType0"
						+ "/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>/FontDescriptor<</Type/FontDescriptor"
						+ "/FontName/STSong-Light/Flags 6/FontBBox[0 -200 1000 900]/ItalicAngle 0/Ascent 880/Descent -120/CapHeight 880/StemV 80>>>>]>>",
				"<</Length " + text.length() + ">>stream\n" + text + "\nendstream"};
		StringBuilder doc = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objs.length; i++) {
			offsets.add(doc.length());
			doc.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = doc.length();
		doc.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			doc.append(String.format("%010d 00000 n \n", off));
		}
		doc.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return bytes(200, "application/pdf", doc.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
