// Stand-in backend: the QMF (全民付, AllPay) account of the older screens (activity.qmf) and its hosted pages
// (utils.UrlHelp: recharge, withdraw, order payment). The figures derive from the user's stored balances; the
// pages stand in for the payment service: their script answers ETS.callBack not paid and nothing is changed.
package stubserver;

import static stubserver.StubServer.html;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class QmfApi {

	static void register(StubServer s) {
		// Bal = available + frozen, DrawBal = what can be withdrawn today
		s.route("GET", "/api/AllPay/*/AllPay", q -> {
			Store.Balances b = new Store.Balances(q.user());
			return ok(obj("Bal", b.available + b.frozen, "FrzBal", b.frozen, "AvailableBal", b.available, "DrawBal", b.cash), null);
		});
		s.route("GET", "/Account/AllPay", q -> page(q, "全民付充值", "未充值"));
		s.route("GET", "/Account/AllPayWithdrawCB", q -> {
			Store.User u = q.store.userByPhone(q.param("UserName"));
			boolean over = u != null && amount(q) && Double.parseDouble(q.param("amt")) > new Store.Balances(u).cash;
			return page(q, "全民付提现", over ? "可提现余额不足" : "未提现");
		});
		// the order is sent by its id (PayUtils hands on the order's Id)
		s.route("GET", "/Order/BeginETSPayMobile", q -> {
			Store.User u = q.store.userByPhone(q.param("UserName"));
			q.store.expireOrders();
			Store.Order o = u == null ? null : OrderApi.own(q, u, String.valueOf(q.param("OrderOutnum")));
			return page(q, "全民付支付", o == null || !o.status.equals("unpay") ? "订单不存在或已失效" : "订单" + o.number() + "未支付");
		});
	}

	/** The stand-in page: the user and amount asked for, and the script's not-paid answer. */
	private static StubServer.Reply page(StubServer.Request q, String title, String why) {
		String user = q.param("UserName");
		if (q.store.userByPhone(user) == null) {
			why = "用户不存在";
		} else if (q.param("amt") != null && !amount(q)) {
			why = "金额错误";
		}
		String answer = StubServer.GSON.toJson(obj("IsSuccess", false, "ErrorMessage", "：全民付未接入，" + why));
		return html(200, title, "<p>" + user + (q.param("amt") == null ? "" : "，金额：" + q.param("amt") + "元") + "</p>"
				+ "<script>ETS.callBack('" + answer + "');</script>");
	}

	private static boolean amount(StubServer.Request q) {
		return String.valueOf(q.param("amt")).matches("\\d+(\\.\\d+)?");
	}
}
