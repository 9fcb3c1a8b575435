// Stand-in backend: the user's account (balances, movements, points and the avatar). Balances derive
// from the user's stored movements; a recharge is stored unpaid and stays so until paid; withdrawals are
// checked and recorded; the transaction list, the points history and the uploaded avatar.
package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MoneyApi {

	static void register(StubServer s) {
		s.route("GET", "/api/AccountService/GetMyAccounts", q -> ok(accounts(q.user()), null));
		s.route("GET", "/api/Accounts/*/GetMyAccounts", q -> ok(accounts(q.user()), null));
		s.route("POST", "/api/Accounts/CreateVirtualAccountOrder", MoneyApi::recharge);
		// the Allinpay payment payload of an unpaid recharge
		s.route("POST", "/api/CFOrders/ETSVirtualAccountPayMobile/*", q -> {
			Store.Move m = recharge(q.user(), q.args.get(0));
			if (m == null) {
				return fail("订单不存在");
			}
			if (m.status != 1) {
				return fail("订单已处理，无需支付");
			}
			return ok(StubServer.GSON.toJson(obj("orderNo", String.valueOf(m.id), "serial", m.serial,
					"orderAmount", Math.round(m.amount * 100), "productName", "账户充值")), null);
		});
		// the state of a recharge after the pay service returned (lower-case "status", 2 = paid)
		s.route("POST", "/api/Accounts/GetVirtualOrderInfo", q -> {
			Store.Move m = recharge(q.user(), q.param("OrderId"));
			if (m == null) {
				return fail("订单不存在");
			}
			List<Object> rows = new ArrayList<>();
			rows.add(obj("OrderId", String.valueOf(m.id), "status", m.status, "PayAmount", money(m.amount)));
			return ok(null, rows);
		});
		// 明细: newest first, filtered by PayFlag (0 = all)
		s.route("POST", "/api/AccountService/GetVirtualOrderInfo", q -> {
			Store.User u = q.user();
			int flag = q.intParam(0, "PayFlag");
			List<Object> rows = new ArrayList<>();
			for (int i = u.moves.size() - 1; i >= 0; i--) {
				Store.Move m = u.moves.get(i);
				if (flag == 0 || m.payFlag == flag) {
					rows.add(obj("Id", m.id, "PayFlag", m.payFlag, "Status", m.status, "CreateAt", Store.time(m.createAt),
							"PayAmount", money(m.amount)));
				}
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		s.route("POST", "/api/Accounts/CreateCashOrder", MoneyApi::withdraw);
		// points history, newest first, cursor paging by the last row's Id
		s.route("GET", "/api/Accounts/*/GetHistories", q -> {
			Store.User u = q.user();
			int limit = q.intParam(30, "limit");
			// the older points screen asks for the first page with lastGetId=0
			int last = q.intParam(0, "lastGetId") > 0 ? q.intParam(0, "lastGetId") : Integer.MAX_VALUE;
			List<Object> rows = new ArrayList<>();
			for (int i = u.points.size() - 1; i >= 0 && rows.size() < limit; i--) {
				Store.PointRow r = u.points.get(i);
				if (r.id < last) {
					rows.add(obj("Id", r.id, "CreateTime", Store.time(r.createAt), "OperationIntegral", r.delta,
							"OperationType", r.type, "Mark", r.mark));
				}
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/UsersCenter/UpdateUserHeadPortrait", q -> {
			Store.User u = q.user();
			byte[] img = q.part("HeadProfilePhoto");
			if (img == null || img.length == 0) {
				return fail("请选择头像图片");
			}
			String path = "/Upload/HeadPortrait/" + u.id + "_" + q.store.nextId() + ".jpg";
			q.store.files.put(path.toLowerCase(), img);
			u.info.put("ProfilePhoto", q.url(path));
			return ok(q.url(path), null);
		});
		s.route("GET", "/Upload/HeadPortrait/*", q -> {
			byte[] img = q.store.files.get(q.path.toLowerCase());
			return img == null ? json(404, obj("Message", "文件不存在")) : bytes(200, "image/jpeg", img);
		});
	}

	static Map<String, Object> accounts(Store.User u) {
		Store.Balances b = new Store.Balances(u);
		return obj("Available", money(b.available), "AvailableCash", money(b.cash), "Frozen", money(b.frozen),
				"RebateMoney", money(b.rebate), "InvestAmount", money(b.invested), "ProfitMoney", money(b.earned));
	}

	/** Stores an unpaid recharge (PayFlag 1, Status 1) and hands back its id and payment serial. */
	private static StubServer.Reply recharge(StubServer.Request q) {
		Store.User u = q.user();
		int amount = q.intParam(0, "PayAmount");
		int type = q.intParam(-1, "PayType");
		if (amount < 100) {
			return fail("充值金额不能小于100元");
		}
		if (type != 2 && type != 32) {
			return fail("充值方式错误");
		}
		Store.Move m = q.store.move(u, 1, 1, amount);
		m.payType = type;
		m.serial = String.format("%tY%<tm%<td%<tH%<tM%<tS%06d", m.createAt, m.id);
		// UnionPay is started with the serial as its trade number; Allinpay asks for its payload by OrderId
		return ok(obj("PayType", type, "OrderId", String.valueOf(m.id), "UpayTn", type == 2 ? m.serial : ""), null);
	}

	/** Finance password, bound card, then the amount against what can be withdrawn; records a 支出. */
	private static StubServer.Reply withdraw(StubServer.Request q) throws Exception {
		Store.User u = q.user();
		if (u.financePassword == null) {
			return fail("请先设置财务密码");
		}
		if (!Store.passwordMatches(u.financePassword, q.param("Password"))) {
			return fail("财务密码错误");
		}
		Object card = u.info.get("RewardAccount");
		if (card == null || card.toString().isEmpty()) {
			return fail("请先绑定银行卡");
		}
		if (!card.toString().equals(q.param("CardNumber"))) {
			return fail("银行卡与绑定的不一致");
		}
		double amount;
		try {
			amount = Double.parseDouble(q.param("PayAmount").trim());
		} catch (RuntimeException e) {
			return fail("请输入金额");
		}
		if (amount < 100) {
			return fail("单笔提现金额不能少于100元");
		}
		if (amount > new Store.Balances(u).cash) {
			return fail("提现金额大于可提现金额");
		}
		Store.Move m = q.store.move(u, 3, 2, amount);
		return ok(obj("OrderId", String.valueOf(m.id)), null);
	}

	/** The user's recharge with this id, or null. */
	private static Store.Move recharge(Store.User u, String id) {
		try {
			Store.Move m = u.findMove(Integer.parseInt(id.trim()));
			return m != null && m.payFlag == 1 ? m : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
