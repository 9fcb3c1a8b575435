// Stand-in backend: the red envelope after paying a plan order and its rules page.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.mask;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class HongBaoApi {

	/** A paid order of at least this many yuan earns a red envelope. */
	static final int MIN_AMOUNT = 100;

	static void register(StubServer s) {
		// OrderId is the OuterNum PaymentOrder answered; the amount is fixed here and kept with the order
		s.route("POST", "/api/Activity/GetPrizeQualification", q -> {
			Store.Order o = paidOrder(q, q.user());
			if (o == null) {
				return fail("该订单没有红包");
			}
			if (o.prize == 0) {
				long all = (long) o.count * q.store.plan(o.planId).unitPrice;
				o.prize = (int) Math.max(1, all * (2 + new Random(o.id).nextInt(9)) / 1000);
			}
			return ok(obj("OrderId", o.number()), null);
		});
		// opening credits the amount to the points once; opening again shows the same amount
		s.route("POST", "/api/Activity/GetPackage", q -> {
			Store.User u = q.user();
			Store.Order o = paidOrder(q, u);
			if (o == null || o.prize == 0) {
				return fail("没有可领取的红包");
			}
			if (o.openedAt == 0) {
				o.openedAt = System.currentTimeMillis();
				q.store.addPoints(u, o.prize, "红包奖励", "凑钱红包");
			}
			return ok(obj("Content", String.valueOf(o.prize)), null);
		});
		s.route("POST", "/api/Activity/GetHongBaoRankList", q -> {
			q.user();
			List<Store.Order> opened = opened(q.store, null);
			opened.sort((a, b) -> a.prize != b.prize ? b.prize - a.prize : Long.compare(b.openedAt, a.openedAt));
			List<Object> rows = new ArrayList<>();
			for (Store.Order o : opened) {
				Store.User u = q.store.userByPhone(o.user);
				Object real = u == null ? null : u.info.get("RealName");
				rows.add(obj("RealName", real == null || real.toString().isEmpty() ? mask(o.user)
						: real.toString().charAt(0) + "**", "UpdateAt", PlanDetailApi.iso(o.openedAt), "Integral", o.prize));
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		s.route("POST", "/api/Activity/GetMyRedBagList", q -> {
			List<Store.Order> mine = opened(q.store, q.user().phone);
			mine.sort((a, b) -> Long.compare(b.openedAt, a.openedAt));
			int sum = 0;
			List<Object> rows = new ArrayList<>();
			for (Store.Order o : mine) {
				sum += o.prize;
				rows.add(obj("UpdateAt", PlanDetailApi.iso(o.openedAt), "Integral", o.prize));
			}
			return ok(obj("TotalCount", mine.size(), "TotalIntegral", sum),
					page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		s.route("GET", "/Areas/Mobile/htmls/Activity1.html", q -> html(200, "活动规则",
				"<p>凑钱买房订单用账户余额支付成功、金额满" + MIN_AMOUNT + "元，即可拆开一个红包，金额为订单金额的0.2%至1%（至少1元），"
						+ "拆开后计入积分，可在下次投资时抵扣。</p>"));
	}

	/** The user's paid order named by OrderId (its order number), paid with at least MIN_AMOUNT of money. */
	static Store.Order paidOrder(StubServer.Request q, Store.User u) {
		for (Store.Order o : q.store.orders) {
			if (o.number().equals(q.param("OrderId")) && o.user.equals(u.phone) && "paid".equals(o.status)) {
				long paid = (long) o.count * q.store.plan(o.planId).unitPrice - o.integral;
				return paid >= MIN_AMOUNT ? o : null;
			}
		}
		return null;
	}

	static List<Store.Order> opened(Store st, String user) {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : st.orders) {
			if (o.openedAt != 0 && (user == null || o.user.equals(user))) {
				list.add(o);
			}
		}
		return list;
	}
}
