// Stand-in backend: a plan's detail, notices, trade records, discussion and lead investor,
// and the plan's project page.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.mask;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PlanDetailApi {

	static void register(StubServer s) {
		s.route("POST", "/api/CFPlansBuyHouse/GetCfHouseInfo", q -> {
			q.store.expireOrders();
			Store.Plan p = q.store.plan(q.intParam(0, "Id"));
			return p == null ? fail("凑钱买房计划不存在") : detail(q, p);
		});
		s.route("GET", "/api/CfPlans/GetPlanNoticesByPlanId/*", q -> {
			int planId = Integer.parseInt(q.args.get(0));
			List<Object> rows = new ArrayList<>();
			for (Store.Notice n : notices(q.store, planId)) {
				rows.add(obj("Id", n.id, "Title", n.title, "CreateAt", iso(n.createAt),
						"Url", q.url("/Mobile/Info/PlanNotice/" + n.id)));
			}
			return ok(null, slice(q, rows));
		});
		s.route("GET", "/api/CFOrders/GetTradeRecord", q -> {
			List<Store.Order> paid = paidOrders(q.store, q.intParam(0, "id"));
			Set<String> users = new HashSet<>();
			long amount = 0;
			List<Object> rows = new ArrayList<>();
			for (Store.Order o : paid) {
				long money = (long) o.count * q.store.plan(o.planId).unitPrice;
				users.add(o.user);
				amount += money;
				rows.add(obj("Id", o.id, "UserName", mask(o.user), "TradeTime", Store.time(o.paidAt),
						"Amount", money, "Count", o.count));
			}
			return ok(obj("PayUserCount", users.size(), "SupportAmount", amount), slice(q, rows));
		});
		s.route("GET", "/api/Comment/GetComment", q -> {
			List<Object> rows = new ArrayList<>();
			for (Store.Comment c : comments(q.store, q.intParam(0, "planId"))) {
				rows.add(obj("Logo", q.url("/img/avatar-" + c.user + ".png"), "Member", c.member,
						"Content", c.content, "CommentAt", Store.time(c.createAt)));
			}
			return ok(null, slice(q, rows));
		});
		s.route("POST", "/api/Users/*/Comment", q -> {
			Store.User u = q.user();
			Store.Plan p = q.store.plan(q.intParam(0, "PlanId"));
			String content = q.param("Content");
			if (p == null) {
				return fail("凑钱买房计划不存在");
			}
			if (content == null || content.trim().isEmpty()) {
				return fail("请输入要评论的内容！");
			}
			Store.Comment c = new Store.Comment();
			c.planId = p.id;
			c.user = u.phone;
			Object nick = u.info.get("NickName");
			c.member = nick != null ? nick.toString() : u.name != null ? u.name : mask(u.phone);
			c.content = content.trim();
			c.createAt = System.currentTimeMillis();
			q.store.comments.add(c);
			return ok(null, null);
		});
		s.route("POST", "/api/LeadInvestor/GetLeadInvestorInfo", q -> {
			for (Store.LeadInvestor l : q.store.leadInvestors) {
				if (String.valueOf(l.id).equals(q.param("Id"))) {
					Map<String, Object> data = obj("Id", l.id, "Type", l.type);
					data.putAll(l.info);
					data.put("Photo", q.url((String) l.info.get("Photo")));
					return ok(data, null);
				}
			}
			return fail("领投人不存在");
		});
		// the project page (DetailUrl) and a notice page, plain HTML from the plan's data
		s.route("GET", "/Mobile/Info/PlanDetail/*", q -> {
			Store.Plan p = q.store.plan(Integer.parseInt(q.args.get(0)));
			if (p == null) {
				return html(404, "页面不存在", "");
			}
			StringBuilder b = new StringBuilder("<table>");
			for (Map<String, Object> row : facts(q.store, p)) {
				b.append("<tr><th>").append(row.get("Title")).append("</th><td>").append(row.get("Content")).append("</td></tr>");
			}
			return html(200, p.name, b.append("</table>").toString());
		});
		s.route("GET", "/Mobile/Info/PlanNotice/*", q -> {
			for (Store.Notice n : q.store.planNotices) {
				if (String.valueOf(n.id).equals(q.args.get(0))) {
					return html(200, n.title, "<p>" + Store.time(n.createAt) + "</p><p>" + n.body + "</p>");
				}
			}
			return html(404, "页面不存在", "");
		});
	}

	/** GetCfHouseInfo: Data per ApiPlan.Detail, Datas = Title/Content rows. */
	static StubServer.Reply detail(StubServer.Request q, Store.Plan p) {
		Store st = q.store;
		long now = System.currentTimeMillis();
		Set<String> attendees = new HashSet<>();
		for (Store.Order o : paidOrders(st, p.id)) {
			attendees.add(o.user);
		}
		Map<String, Object> d = obj("Id", p.id, "Title", p.name, "Status", p.status(now),
				"EndAt", Store.time(p.completedAt()),
				"TimeRemaining", Math.max(0, (p.endAt - now) / 1000),
				"DistanceStartTime", Math.max(0, (p.startAt - now) / 1000),
				"Percentage", p.percentage(), "AttendeesCount", String.valueOf(attendees.size()),
				"UnitPrice", p.unitPrice, "RemainCount", st.remain(p), "AnnualYield", PlanApi.number(p.annualYield) + "%",
				"Days", p.days, "PlanType", p.cash,
				"DetailUrl", q.url("/Mobile/Info/PlanDetail/" + p.id),
				"AdList", Collections.singletonList(q.url(p.image)),
				"OrderCount", paidOrders(st, p.id).size(), "CommentCount", comments(st, p.id).size(),
				"PlanNoticeCount", notices(st, p.id).size(), "IsLTR", 0);
		for (Store.LeadInvestor l : st.leadInvestors) {
			if (l.id == p.ltrId) {
				Object name = l.info.get(l.type == 2 ? "Organization" : "Name");
				d.put("IsLTR", 1);
				d.put("LTRId", String.valueOf(l.id));
				d.put("LTRName", name);
				d.put("LTRMoney", p.ltrMoney + "元");
				d.put("LTRRate", PlanApi.number(p.ltrMoney * 100.0 / ((long) p.total * p.unitPrice)) + "%");
			}
		}
		return ok(d, facts(st, p));
	}

	/** The plan's key facts, as rows under the detail and on the project page. */
	static List<Map<String, Object>> facts(Store st, Store.Plan p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(obj("Title", "凑钱总额", "Content", (long) p.total * p.unitPrice + "元（" + p.total + "份）"));
		rows.add(obj("Title", "预期年化收益率", "Content", PlanApi.number(p.annualYield) + "%"));
		rows.add(obj("Title", "项目周期", "Content", p.days + "天"));
		rows.add(obj("Title", "开始时间", "Content", Store.time(p.startAt)));
		rows.add(obj("Title", "结束时间", "Content", Store.time(p.endAt)));
		rows.add(obj("Title", "已售份数", "Content", p.sold + "份"));
		return rows;
	}

	static List<Store.Order> paidOrders(Store st, int planId) {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : st.orders) {
			if (o.planId == planId && "paid".equals(o.status)) {
				list.add(o);
			}
		}
		list.sort((a, b) -> Long.compare(b.paidAt, a.paidAt));
		return list;
	}

	static List<Store.Notice> notices(Store st, int planId) {
		List<Store.Notice> list = new ArrayList<>();
		for (Store.Notice n : st.planNotices) {
			if (n.planId == planId) {
				list.add(n);
			}
		}
		list.sort((a, b) -> Long.compare(b.createAt, a.createAt));
		return list;
	}

	static List<Store.Comment> comments(Store st, int planId) {
		List<Store.Comment> list = new ArrayList<>();
		for (Store.Comment c : st.comments) {
			if (c.planId == planId) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(b.createAt, a.createAt));
		return list;
	}

	/** Rows offset .. offset+limit (query offset/limit). */
	static <T> List<T> slice(StubServer.Request q, List<T> all) {
		int from = Math.min(all.size(), Math.max(0, q.intParam(0, "offset")));
		return all.subList(from, Math.min(all.size(), from + Math.max(0, q.intParam(30, "limit"))));
	}
	static String iso(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
	}
}
