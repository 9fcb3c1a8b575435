// Stand-in backend: activity rewards and the activity list (我的奖励 and 活动汇),
// and the activities' detail pages.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RewardApi {

	static void register(StubServer s) {
		// status 0 = all; lower-case paging names
		s.route("POST", "/api/Activity/GetMyActivityAward", q -> {
			return awards(q);
		});
		// claim: only a claimable reward; it becomes claimed and its points are added
		s.route("POST", "/api/Activity/UpdateMyActivityAward", q -> {
			return claim(q, String.valueOf(q.intParam(-1, "ActivityType")), String.valueOf(q.intParam(-1, "ActivityDetailId")));
		});
		// "PageIndex " carries the row offset
		s.route("POST", "/api/Activity/GetAwardDatas", q -> {
			long now = System.currentTimeMillis();
			SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
			List<Object> rows = new ArrayList<>();
			for (Store.Activity a : q.store.activities) {
				rows.add(obj("Id", a.id, "Title", a.title, "ActivityImgPath", q.url(a.image),
						"BeginDate", day.format(new Date(a.beginAt)), "StopDate", day.format(new Date(a.stopAt)),
						"Status", a.status(now), "Descript", a.text, "Url", q.url("/Mobile/Activity/" + a.id)));
			}
			int from = Math.max(0, q.intParam(0, "PageIndex"));
			int size = q.intParam(30, "PageSize");
			return ok(null, from >= rows.size() ? null : rows.subList(from, Math.min(rows.size(), from + size)));
		});
		s.route("GET", "/Mobile/Activity/*", q -> {
			Store.Activity found = null;
			for (Store.Activity a : q.store.activities) {
				found = String.valueOf(a.id).equals(q.args.get(0)) ? a : found;
			}
			if (found == null) {
				return json(404, obj("Message", "活动不存在"));
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			return html(200, found.title, "<p>活动时间：" + day.format(new Date(found.beginAt))
					+ " 至 " + day.format(new Date(found.stopAt)) + "</p><p>" + found.text + "</p>");
		});
	}

	/** The token user's rewards with the given status (0 = all), lower-case paging names. */
	static StubServer.Reply awards(StubServer.Request q) {
		Store.User u = q.user();
		int status = q.intParam(0, "status");
		List<Object> rows = new ArrayList<>();
		for (Store.Award a : u.awards) {
			if (status == 0 || a.status == status) {
				rows.add(obj("UserID", u.id, "Descripte", a.text, "Status", a.status, "ActivityType", a.activityType,
						"ActivityDetailId", a.id));
			}
		}
		return ok(null, page(rows, q.intParam(1, "pageIndex"), q.intParam(30, "pageSize")));
	}

	/** Claims one reward: only a claimable one; it becomes claimed and its points are added. */
	static StubServer.Reply claim(StubServer.Request q, String type, String id) {
		Store.User u = q.user();
		for (Store.Award a : u.awards) {
			if (String.valueOf(a.id).equals(id) && String.valueOf(a.activityType).equals(type)) {
				if (a.status != 2) {
					return fail(a.status == 3 ? "奖励已领取" : "该奖励当前不能领取");
				}
				a.status = 3;
				q.store.addPoints(u, a.integral, "活动奖励", a.text);
				return ok(null, null);
			}
		}
		return fail("奖励不存在");
	}
}
