// Stand-in backend: plan coupons (礼券): a user's coupons by status, the plans a
// coupon can be used on, and the coupons by the way they were given or by a plan's term.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class CouponApi {

	static void register(StubServer s) {
		s.route("POST", "/api/YHJMember/GetDatas", q -> {
			List<Object> rows = rows(q, q.intParam(0, "Status"), 0, 0);
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
		s.route("POST", "/api/YHJMember/GetYHJmembersBystatus", q -> ok(null, rows(q, 0, q.intParam(0, "FJFS"), 0)));
		s.route("POST", "/api/YHJMember/GetYHJmembersByPlan", q -> ok(null, rows(q, q.intParam(0, "Status"), 0, q.intParam(0, "Planday"))));
		s.route("POST", "/api/CFPlansBuyHouse/GetDatasByYHJ", q -> {
			Store.User u = q.user();
			HouseStore.Coupon c = null;
			for (HouseStore.Coupon x : q.store.houses.coupons) {
				c = x.id == q.intParam(0, "YHJID") && x.user.equals(u.phone) ? x : c;
			}
			if (c == null) {
				return fail("礼券不存在");
			}
			long now = System.currentTimeMillis();
			List<Object> rows = new ArrayList<>();
			for (Store.Plan p : q.store.plans) {
				if (!p.status(now).equals("finished") && p.days >= c.days && (long) q.store.remain(p) * p.unitPrice >= c.threshold) {
					rows.add(PlanApi.summary(q, p));
				}
			}
			return ok(null, page(rows, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize")));
		});
	}

	/** The user's coupons of a status, given the way fjfs (0: any), usable on a term of planDays (0: any). */
	private static List<Object> rows(StubServer.Request q, int status, int fjfs, int planDays) {
		Store.User u = q.user();
		long now = System.currentTimeMillis();
		List<Object> rows = new ArrayList<>();
		for (HouseStore.Coupon c : q.store.houses.coupons) {
			if (c.user.equals(u.phone) && c.status(now) == status && (fjfs == 0 || c.fjfs == fjfs)
					&& (planDays == 0 || c.days <= planDays)) {
				rows.add(obj("Id", c.id, "Status", c.status(now), "Title", c.title, "SerialNumber", c.serialNumber,
						"Day", "项目期限≥" + c.days + "天", "JMoney", c.jMoney, "strJEMK", "满" + c.threshold + "元可用",
						"EndAt", new SimpleDateFormat("yyyy-MM-dd").format(c.endAt), "PlanType", c.planType));
			}
		}
		return rows;
	}
}
