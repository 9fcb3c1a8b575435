// Stand-in backend: crowdfunding plans.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PlanApi {

	static void register(StubServer s) {
		s.route("POST", "/api/CFPlansBuyHouse/GetHouseDatas", q -> {
			List<Object> rows = new ArrayList<>();
			for (Store.Plan p : page(q.store.plans, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))) {
				rows.add(summary(q, p));
			}
			return ok(null, rows);
		});
	}

	/** Plan summary with the keys ViewPlanItemNew / ViewPlanItem read. */
	static Map<String, Object> summary(StubServer.Request q, Store.Plan p) {
		long now = System.currentTimeMillis();
		return obj("Id", p.id, "IsNew", p.isNew, "Name", p.name, "ImageUrl", q.url(p.image),
				"AnnualYield", number(p.annualYield) + "%", "Days", p.days + "天", "Percentage", p.percentage(),
				"UnitPrice", p.unitPrice, "TotalAmount", (long) p.total * p.unitPrice, "Cash", p.cash,
				"RemainingTime", Math.max(0, (p.endAt - now) / 1000), "Status", p.status(now),
				"StartTime", Store.time(p.startAt), "EndAt", Store.time(p.endAt), "CompletedAt", Store.time(p.completedAt()));
	}

	static String number(double v) {
		return new DecimalFormat("0.##").format(v);
	}
}
