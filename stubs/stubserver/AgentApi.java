// Stand-in backend: the older version's agents, promotions and share-to-earn
// (NearBy/Agents, Comment/AgentDetails, AppointmentAgent/AgentRecords, push/call, Push/Cancel,
// NearBy/{u}/AgentRecords, Comment/AgentAppraise, AgentPlans, Users/{u}/AgentOrders, Ads/GetAward, Shares,
// Users/{u}/Shares, Comment/AppointmentAppraiseHouse), the places the Baidu map stand-ins compute
// their answers from, and the pages these screens link to. State and seed: agents.json.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AgentApi {

	/** Agents farther than this from the asked point are not "near" (km). */
	static final double NEAR_KM = 5;
	/** Seconds the app waits for an agent to accept a call. */
	static final int CALL_SECONDS = 30;

	public static class Place {
		public String name, city, district, street;
		public double lat, lng;
	}

	public static class Agent {
		public String id, name, mobile, shop, image;
		public int rank;
		public double lat, lng;
	}

	public static class Review {
		public String agentId, name, content;
		public int upDoorSpeed, professionalRank, serviceAudit;
		public long createOffset, createAt;
	}

	/** A booking (预约经纪人) as sent. */
	public static class Booking {
		public String name, mobile, address, time;
		public long createAt;
	}

	/** A call to an agent: "waiting" until accepted, cancelled or its time runs out. */
	public static class Call {
		public String key, user, agentId, status;
		public long createAt;

		boolean waiting(long now) {
			return "waiting".equals(status) && now < createAt + CALL_SECONDS * 1000L;
		}
	}

	/** An agent who took a user's call (我的经纪人); rated once. */
	public static class Record {
		public int id;
		public String user, agentId;
		public long createAt;
		public boolean rated;
	}

	/** A promotion plan agents can sign up for (抢单). */
	public static class Plan {
		public int id;
		public String name, city, image, summary;
		public long endOffset, endAt;
	}

	/** A user signed up as agent of a plan, with the referral code to hand out. */
	public static class AgentOrder {
		public int id, planId;
		public int code;
		public String user;
		public long createAt;
	}

	/** Something to share for points; id 0 is the app itself. */
	public static class Share {
		public int id;
		public String name, shareTitle;
		public int totalScore, remainScore, reward;
	}

	public static class AppShare {
		public String title, content, weibo, author;
		public int totalScore, remainScore, reward;
	}

	/** Points earned by a user for sharing one thing on one platform. */
	public static class ShareRecord {
		public String user, where;
		public int shareId, score;
	}

	/** A review of a viewed house, by appointment record. */
	public static class HouseReview {
		public int recordId, houseId;
		public String user, content;
		public long createAt;
	}

	public static class State {
		public List<Place> places = new ArrayList<>();
		public List<Agent> agents = new ArrayList<>();
		public List<Review> reviews = new ArrayList<>();
		public List<Booking> bookings = new ArrayList<>();
		public List<Call> calls = new ArrayList<>();
		public List<Record> records = new ArrayList<>();
		public List<Plan> plans = new ArrayList<>();
		public List<AgentOrder> agentOrders = new ArrayList<>();
		public List<Share> shares = new ArrayList<>();
		public AppShare app = new AppShare();
		public List<ShareRecord> shareRecords = new ArrayList<>();
		public List<HouseReview> houseReviews = new ArrayList<>();

		static State load() {
			try (InputStream in = StubServer.class.getResourceAsStream("agents.json")) {
				State s = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
				long now = System.currentTimeMillis();
				for (Review r : s.reviews) {
					r.createAt = now + r.createOffset * 1000;
				}
				for (Plan p : s.plans) {
					p.endAt = now + p.endOffset * 1000;
				}
				return s;
			} catch (IOException | RuntimeException e) {
				throw new IllegalStateException("agents.json not on the class path next to stubserver.StubServer", e);
			}
		}

		public Agent agent(String id) {
			for (Agent a : agents) {
				if (a.id.equals(id)) {
					return a;
				}
			}
			return null;
		}

		public Call call(String key) {
			for (Call c : calls) {
				if (c.key.equals(key)) {
					return c;
				}
			}
			return null;
		}

		Plan plan(int id) {
			for (Plan p : plans) {
				if (p.id == id) {
					return p;
				}
			}
			return null;
		}

		Record record(int id) {
			for (Record r : records) {
				if (r.id == id) {
					return r;
				}
			}
			return null;
		}
	}

	/**
	 * The agent takes a waiting call (done on the agent's side, which has no screen here): the call
	 * becomes one of the user's agents, and the answer is the pass-through push message the app
	 * gets for it.
	 */
	public static String acceptCall(Store store, String key) {
		synchronized (store) {
			State st = store.agents;
			Call c = st.call(key);
			if (c == null || !c.waiting(System.currentTimeMillis())) {
				throw new IllegalStateException("no waiting call " + key);
			}
			c.status = "accepted";
			Record r = new Record();
			r.id = store.nextId();
			r.user = c.user;
			r.agentId = c.agentId;
			r.createAt = System.currentTimeMillis();
			st.records.add(0, r);
			return StubServer.GSON.toJson(obj("title", "经纪人已接单", "open_type", "1",
					"custom_content", obj("key", key, "IsSuccess", true)));
		}
	}

	static void register(StubServer s) {
		s.route("GET", "/mapapi/places", q -> {
			List<Object> rows = new ArrayList<>();
			for (Place p : q.store.agents.places) {
				rows.add(obj("name", p.name, "city", p.city, "district", p.district, "street", p.street, "lat", p.lat, "lng", p.lng));
			}
			return json(200, rows);
		});
		// the company site (activity.IntroduceActivity)
		s.route("GET", "/", q -> html(200, "公司介绍", "<p>凑钱买房平台演示版：凑钱买房、权益转让、经纪人服务。</p>"));
		agents(s);
		calls(s);
		promotions(s);
		shares(s);
		s.route("POST", "/api/Comment/AppointmentAppraiseHouse", q -> {
			Store.User u = q.user();
			if (StubServer.empty(q.param("AppraiseContent"))) {
				return fail("评价内容不能为空");
			}
			int recordId = q.intParam(0, "RecordId");
			List<HouseReview> reviews = q.store.agents.houseReviews;
			reviews.removeIf(r -> r.recordId == recordId && r.user.equals(u.phone));
			HouseReview r = new HouseReview();
			r.recordId = recordId;
			r.houseId = q.intParam(0, "HouseId");
			r.user = u.phone;
			r.content = q.param("AppraiseContent");
			r.createAt = System.currentTimeMillis();
			reviews.add(r);
			return ok(null, null);
		});
		s.route("GET", "/api/Comment/GetAppointmentAppraiseHouseInfo", q -> {
			Store.User u = q.user();
			for (HouseReview r : q.store.agents.houseReviews) {
				if (r.recordId == q.intParam(0, "id") && r.user.equals(u.phone)) {
					return ok(obj("RecordId", r.recordId, "HouseId", r.houseId, "AppraiseContent", r.content,
							"AppraiseDateTime", Store.time(r.createAt)), null);
				}
			}
			return fail("暂无评价");
		});
	}

	private static void agents(StubServer s) {
		// near a point, nearest first; district is the city the app shortened ("武汉")
		s.route("POST", "/api/NearBy/Agents", q -> {
			State st = q.store.agents;
			LatLng at;
			try {
				at = new LatLng(Double.parseDouble(q.param("latitude")), Double.parseDouble(q.param("longitude")));
			} catch (RuntimeException e) {
				return fail("位置信息有误");
			}
			String district = q.param("district") == null ? "" : q.param("district");
			List<Agent> near = new ArrayList<>();
			for (Agent a : st.agents) {
				if (km(a, at) <= NEAR_KM && inCity(st, a, district)) {
					near.add(a);
				}
			}
			near.sort((a, b) -> Double.compare(km(a, at), km(b, at)));
			List<Object> rows = new ArrayList<>();
			for (Agent a : near) {
				Map<String, Object> row = agent(q, a);
				row.put("Distance", String.format("%.1f", km(a, at)));
				rows.add(row);
			}
			return ok(null, rows);
		});
		// the agent with its average scores and one page of its reviews, newest first
		s.route("GET", "/api/Comment/AgentDetails", q -> {
			Agent a = q.store.agents.agent(q.param("id"));
			if (a == null) {
				return fail("经纪人不存在");
			}
			List<Review> all = reviews(q.store.agents, a.id);
			List<Object> rows = new ArrayList<>();
			int offset = q.intParam(0, "offset");
			for (Review r : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + q.intParam(15, "limit")))) {
				rows.add(obj("AppraiseName", r.name, "AppraiseContent", r.content,
						"AppraiseDateTime", Store.time(r.createAt), "AppraisePhoto", q.url("/img/avatar-" + r.name + ".png")));
			}
			Map<String, Object> data = agent(q, a);
			data.put("TotalRecords", all.size());
			data.put("Appraise", rows);
			return ok(data, null);
		});
		s.route("POST", "/api/AppointmentAgent/AgentRecords", q -> {
			for (String k : new String[] {"Name", "Mobile", "Address", "AppointmentTime"}) {
				if (StubServer.empty(q.param(k))) {
					return fail("预约信息不完整");
				}
			}
			Booking b = new Booking();
			b.name = q.param("Name").trim();
			b.mobile = q.param("Mobile").trim();
			b.address = q.param("Address").trim();
			b.time = q.param("AppointmentTime").trim();
			b.createAt = System.currentTimeMillis();
			q.store.agents.bookings.add(b);
			return ok(null, null);
		});
		// my agents: hasAppraise 0 all, 1 not rated yet, 2 rated
		s.route("POST", "/api/NearBy/*/AgentRecords", q -> {
			Store.User u = q.user();
			int has = q.intParam(0, "hasAppraise");
			List<Object> rows = new ArrayList<>();
			for (Record r : q.store.agents.records) {
				if (r.user.equals(u.phone) && (has == 0 || (has == 2) == r.rated)) {
					Map<String, Object> row = agent(q, q.store.agents.agent(r.agentId));
					row.put("id", String.valueOf(r.id));
					row.put("customerId", String.valueOf(u.id));
					row.put("dateTime", Store.time(r.createAt));
					row.put("hasAppraise", r.rated ? 2 : 1);
					rows.add(row);
				}
			}
			int offset = q.intParam(0, "offset");
			return ok(null, rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + q.intParam(10, "limit"))));
		});
		// rating an agent who took my call: once per record, scores 1-5
		s.route("POST", "/api/Comment/AgentAppraise", q -> {
			Store.User u = q.user();
			Record r = q.store.agents.record(q.intParam(0, "CustomerRequirementId"));
			if (r == null || !r.user.equals(u.phone)) {
				return fail("没有这次呼叫");
			}
			if (r.rated) {
				return fail("您已经评价过了");
			}
			Review v = new Review();
			v.upDoorSpeed = q.intParam(0, "UpDoorSpeed");
			v.professionalRank = q.intParam(0, "ProfessionalRank");
			v.serviceAudit = q.intParam(0, "ServiceAudit");
			for (int score : new int[] {v.upDoorSpeed, v.professionalRank, v.serviceAudit}) {
				if (score < 1 || score > 5) {
					return fail("请为经纪人打分");
				}
			}
			v.agentId = r.agentId;
			Object real = u.info.get("RealName");
			v.name = real == null || real.toString().isEmpty() ? StubServer.mask(u.phone) : real.toString().charAt(0) + "**";
			v.content = StubServer.empty(q.param("AppraiseContent")) ? "好评" : q.param("AppraiseContent");
			v.createAt = System.currentTimeMillis();
			q.store.agents.reviews.add(v);
			r.rated = true;
			return ok(null, null);
		});
	}

	private static void calls(StubServer s) {
		// a call rings the agent; the app waits CALL_SECONDS for the acceptance push
		s.route("PUT", "/api/push/*/call", q -> {
			Store.User u = q.user();
			Agent a = q.store.agents.agent(q.param("id"));
			if (a == null) {
				return fail("经纪人不存在");
			}
			long now = System.currentTimeMillis();
			for (Call c : q.store.agents.calls) {
				if (c.user.equals(u.phone) && c.waiting(now)) {
					c.status = "cancelled";
				}
			}
			Call c = new Call();
			c.key = UUID.randomUUID().toString().replace("-", "");
			c.user = u.phone;
			c.agentId = a.id;
			c.status = "waiting";
			c.createAt = now;
			q.store.agents.calls.add(c);
			return ok(obj("time", CALL_SECONDS, "key", c.key), null);
		});
		s.route("DELETE", "/api/Push/*/Cancel", q -> {
			Store.User u = q.user();
			Call c = q.store.agents.call(q.param("key") == null ? "" : q.param("key"));
			if (c == null || !c.user.equals(u.phone)) {
				return fail("呼叫流水失效");
			}
			if (!c.waiting(System.currentTimeMillis())) {
				return fail("accepted".equals(c.status) ? "经纪人已接单" : "呼叫已结束");
			}
			c.status = "cancelled";
			return ok(null, null);
		});
	}

	private static void promotions(StubServer s) {
		// the activities (活动汇) as the older list reads them: Status "1" running, "2" ended, "3" to come
		s.route("GET", "/api/Ads/GetAward", q -> {
			long now = System.currentTimeMillis();
			java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd");
			List<Object> rows = new ArrayList<>();
			for (Store.Activity a : q.store.activities) {
				int st = a.status(now);
				rows.add(obj("Id", a.id, "Name", a.title, "Status", st == 1 ? "1" : st == 0 ? "2" : "3", "IsActivity", true,
						"Url", q.url("/Mobile/Activity/" + a.id), "Descript", a.text, "ActivityImgPath", q.url(a.image),
						"BeginDate", day.format(new java.util.Date(a.beginAt)), "StopDate", day.format(new java.util.Date(a.stopAt))));
			}
			int offset = q.intParam(0, "offset");
			return ok(null, rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + q.intParam(10, "limit"))));
		});
		// no envelope: the managers read the plain list / object
		s.route("GET", "/api/AgentPlans", q -> {
			long now = System.currentTimeMillis();
			List<Object> rows = new ArrayList<>();
			for (Plan p : q.store.agents.plans) {
				if (!"progressing".equals(q.param("status")) || p.endAt > now) {
					rows.add(plan(q, p));
				}
			}
			int offset = q.intParam(0, "offset");
			return json(200, rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + q.intParam(10, "limit"))));
		});
		s.route("GET", "/api/AgentPlans/*", q -> {
			Plan p = q.store.agents.plan(intArg(q, 0));
			return p == null ? json(404, obj("Message", "活动不存在")) : json(200, plan(q, p));
		});
		s.route("GET", "/Mobile/Info/AgentPlan/*", q -> {
			Plan p = q.store.agents.plan(intArg(q, 0));
			return p == null ? html(404, "页面不存在", "") : html(200, p.name, "<p>" + p.city + "</p><p>" + p.summary + "</p>");
		});
		s.route("GET", "/Mobile/Info/AgentProtocol/*", q -> html(200, "经纪人合作协议",
				"<p>经纪人推荐客户认购活动房源，客户凭推荐码认购成功后，平台按活动规则向经纪人发放奖励。</p>"));
		s.route("GET", "/Mobile/Info/AgentCooperateProtocol", q -> html(200, "经纪人合作协议",
				"<p>经纪人推荐客户认购活动房源，客户凭推荐码认购成功后，平台按活动规则向经纪人发放奖励。</p>"));
		// becoming the agent of a plan: once per plan, while it runs
		s.route("POST", "/api/Users/*/AgentOrders", q -> {
			Store.User u = q.user();
			Plan p = q.store.agents.plan(q.intParam(0, "Value"));
			if (p == null || p.endAt <= System.currentTimeMillis()) {
				return json(404, obj("Message", "活动不存在或已结束"));
			}
			for (AgentOrder o : q.store.agents.agentOrders) {
				if (o.user.equals(u.phone) && o.planId == p.id) {
					return json(409, obj("Message", "您已经抢过单了"));
				}
			}
			AgentOrder o = new AgentOrder();
			o.id = q.store.nextId();
			o.planId = p.id;
			o.user = u.phone;
			o.code = 100000 + o.id % 900000;
			o.createAt = System.currentTimeMillis();
			q.store.agents.agentOrders.add(0, o);
			return json(200, obj("Id", o.id, "Code", o.code));
		});
		s.route("GET", "/api/Users/*/AgentOrders", q -> {
			Store.User u = q.user();
			List<Object> rows = new ArrayList<>();
			for (AgentOrder o : q.store.agents.agentOrders) {
				Plan p = q.store.agents.plan(o.planId);
				if (o.user.equals(u.phone)) {
					rows.add(obj("Id", o.id, "PlanId", p.id, "Name", p.name, "Code", o.code, "CreateAt", Store.time(o.createAt),
							"CodeMessage", "我在推荐【" + p.name + "】，认购时填写推荐码" + o.code + "可享优惠。",
							"HouseUrl", q.url("/Mobile/Info/AgentPlan/" + p.id), "HouseShareTitle", p.name + "：" + p.summary));
				}
			}
			int offset = q.intParam(0, "offset");
			return json(200, rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + q.intParam(10, "limit"))));
		});
	}

	private static void shares(StubServer s) {
		s.route("GET", "/api/Shares", q -> {
			State st = q.store.agents;
			int sum = 0, remain = 0;
			List<Object> items = new ArrayList<>();
			for (Share sh : st.shares) {
				sum += sh.totalScore;
				remain += sh.remainScore;
				items.add(obj("Id", sh.id, "Name", sh.name, "TotalScore", sh.totalScore, "RemainScore", sh.remainScore,
						"Url", q.url("/Mobile/Info/Share/" + sh.id), "ShareUrl", q.url("/Mobile/Info/Share/" + sh.id),
						"ShareTitle", sh.shareTitle));
			}
			int offset = q.intParam(0, "offset");
			return json(200, obj("AppVisible", true, "SumAppScore", st.app.totalScore, "RemainAppScore", st.app.remainScore,
					"SumScore", sum, "RemainScore", remain,
					"Items", items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + q.intParam(10, "limit"))),
					"AppShareUrl", q.url("/Mobile/Info/Share/0"), "AppShareTitle", st.app.title, "AppShareContent", st.app.content,
					"AppShareImage", q.url("/img/app-share.png"), "AppDetailUrl", q.url("/Mobile/Info/Share/0"),
					"AppShareAuthor", st.app.author, "AppWeiboShareContent", st.app.weibo));
		});
		s.route("GET", "/Mobile/Info/Share/*", q -> {
			int id = intArg(q, 0);
			for (Share sh : q.store.agents.shares) {
				if (sh.id == id) {
					return html(200, sh.name, "<p>" + sh.shareTitle + "</p>");
				}
			}
			return id == 0 ? html(200, q.store.agents.app.title, "<p>" + q.store.agents.app.content + "</p>") : html(404, "页面不存在", "");
		});
		s.route("GET", "/Mobile/Info/ShareProtocol", q -> html(200, "分享规则",
				"<p>每次分享到一个平台可得积分，同一内容在同一平台只计一次，积分发完即止。</p>"));
		// a completed share earns points once per thing and platform, while the pool lasts; the answer is the points
		s.route("PUT", "/api/Users/*/Shares/*", q -> {
			Store.User u = q.user();
			State st = q.store.agents;
			int id = intArg(q, 1);
			String where = q.param("where") == null ? "" : q.param("where");
			for (ShareRecord r : st.shareRecords) {
				if (r.user.equals(u.phone) && r.shareId == id && r.where.equals(where)) {
					return json(409, obj("Message", "已经分享过了"));
				}
			}
			Share item = null;
			for (Share sh : st.shares) {
				item = sh.id == id ? sh : item;
			}
			if (item == null && id != 0) {
				return json(404, obj("Message", "分享内容不存在"));
			}
			int score = item == null ? Math.min(st.app.reward, st.app.remainScore) : Math.min(item.reward, item.remainScore);
			if (item == null) {
				st.app.remainScore -= score;
			} else {
				item.remainScore -= score;
			}
			ShareRecord r = new ShareRecord();
			r.user = u.phone;
			r.shareId = id;
			r.where = where;
			r.score = score;
			st.shareRecords.add(r);
			if (score > 0) {
				q.store.addPoints(u, score, "分享奖励", where + "分享" + (item == null ? st.app.title : item.name));
			}
			return json(200, score);
		});
	}

	static Map<String, Object> agent(StubServer.Request q, Agent a) {
		List<Review> all = reviews(q.store.agents, a.id);
		double[] avg = new double[3];
		for (Review r : all) {
			avg[0] += r.upDoorSpeed / (double) all.size();
			avg[1] += r.professionalRank / (double) all.size();
			avg[2] += r.serviceAudit / (double) all.size();
		}
		return obj("id", a.id, "agentId", a.id, "RealName", a.name, "Mobile", a.mobile, "Rank", a.rank,
				"shopsName", a.shop, "userImg", q.url(a.image), "upDoorSpeed", avg[0], "professionalRank", avg[1], "serviceAudit", avg[2]);
	}

	static Map<String, Object> plan(StubServer.Request q, Plan p) {
		return obj("Id", p.id, "Name", p.name, "City", p.city, "ImageUrl", q.url(p.image), "Summary", p.summary,
				"Url", q.url("/Mobile/Info/AgentPlan/" + p.id),
				"RemainingTime", Math.max(0, (p.endAt - System.currentTimeMillis()) / 1000));
	}

	private static List<Review> reviews(State st, String agentId) {
		List<Review> all = new ArrayList<>();
		for (Review r : st.reviews) {
			if (r.agentId.equals(agentId)) {
				all.add(0, r);
			}
		}
		all.sort((a, b) -> Long.compare(b.createAt, a.createAt));
		return all;
	}

	private static double km(Agent a, LatLng at) {
		return Places.metres(new LatLng(a.lat, a.lng), at) / 1000;
	}

	/** The agent works in the district's city: the city of the place nearest the agent. */
	private static boolean inCity(State st, Agent a, String district) {
		Place nearest = null;
		for (Place p : st.places) {
			LatLng at = new LatLng(a.lat, a.lng);
			if (nearest == null || Places.metres(new LatLng(p.lat, p.lng), at) < Places.metres(new LatLng(nearest.lat, nearest.lng), at)) {
				nearest = p;
			}
		}
		return nearest != null && (nearest.city.startsWith(district) || district.startsWith(nearest.city));
	}

	private static int intArg(StubServer.Request q, int i) {
		try {
			return Integer.parseInt(q.args.get(i));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
