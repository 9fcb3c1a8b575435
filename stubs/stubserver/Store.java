// State of the stand-in backend server: seed data loaded from seed.json, plus what requests stored.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	public static class User {
		public long id;
		public String phone, password, name;
		/** Profile fields stored as the app names them (RealName, IdentityNo, Gender, Email, ...). */
		public Map<String, Object> info = new LinkedHashMap<>();
		/** Available balance in yuan. */
		public double balance;
	}

	/** A crowdfunding plan; shares are "份", money in yuan. */
	public static class Plan {
		public int id, unitPrice, total, sold, days, cash;
		/** Lead investor (0 = none) and the money they put in. */
		public int ltrId, ltrMoney;
		public String name, image, isNew = "0";
		public double annualYield;
		/** Seed only: start/end in seconds from server start. */
		public long startOffset, endOffset;
		/** Epoch ms; completedAt = 0 until the plan sells out. */
		public long startAt, endAt, completedAt;

		public String status(long now) {
			if (now < startAt) {
				return "abouttobegin";
			}
			return now >= endAt || sold >= total ? "finished" : "progressing";
		}

		public int percentage() {
			return total <= 0 ? 0 : (int) (sold * 100L / total);
		}

		public long completedAt() {
			return completedAt != 0 ? completedAt : endAt;
		}
	}

	public static class Order {
		public int id, planId, count;
		public String user, status;
		public long createOffset, createAt;
		/** Points taken off the amount; red envelope in yuan (0 = none) and when it was opened. */
		public int integral, prize;
		/** Epoch ms: end of the payment time, payment, opening of the red envelope. */
		public long deadline, paidAt, openedAt;

		/** The order number shown to the user (also the OuterNum of the red envelope). */
		public String number() {
			return String.format("CF%08d", id);
		}
	}

	/** A plan's notice (项目公告). */
	public static class Notice {
		public int id, planId;
		public String title, body;
		public long createOffset, createAt;
	}

	/** A comment on a plan (讨论区); member is the name shown. */
	public static class Comment {
		public int planId;
		public String user, member, content;
		public long createOffset, createAt;
	}

	/** A lead investor (领投人): type 1 person, 2 organisation; info keys as the app names them. */
	public static class LeadInvestor {
		public int id, type;
		public Map<String, Object> info = new LinkedHashMap<>();
	}

	public static class Ad {
		public int id;
		public String title, image, url;
	}

	public static class Page {
		public String title, body;
	}

	/** The app version the server publishes (GET /api/Android). */
	public static class App {
		public String versionNo, splash, download;
		public List<String> notes = new ArrayList<>();
		public boolean forceUpdate;
	}

	private static class Session {
		User user;
		long expiresAt;
	}

	public List<User> users = new ArrayList<>();
	public List<Plan> plans = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<LeadInvestor> leadInvestors = new ArrayList<>();
	/** Time to pay a plan order. */
	public long paySeconds = 900;
	public List<Ad> ads = new ArrayList<>();
	/** Info pages by type (/Mobile/Info/InfoDetail?type=N). */
	public Map<String, Page> pages = new HashMap<>();
	public App app = new App();
	public long tokenSeconds = 1209600;
	public transient long startedAt;
	private transient Map<String, Session> sessions = new HashMap<>();

	static Store load() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IOException("seed.json not on the class path next to stubserver.StubServer");
			}
			Store s = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
			s.sessions = new HashMap<>();
			s.startedAt = System.currentTimeMillis();
			for (Plan p : s.plans) {
				p.startAt = s.startedAt + p.startOffset * 1000;
				p.endAt = s.startedAt + p.endOffset * 1000;
			}
			for (Order o : s.orders) {
				o.createAt = s.startedAt + o.createOffset * 1000;
				o.deadline = o.createAt + s.paySeconds * 1000;
				o.paidAt = "paid".equals(o.status) ? o.createAt : 0;
			}
			for (Notice n : s.notices) {
				n.createAt = s.startedAt + n.createOffset * 1000;
			}
			for (Comment c : s.comments) {
				c.createAt = s.startedAt + c.createOffset * 1000;
			}
			return s;
		}
	}

	public User userByPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public Plan plan(int id) {
		for (Plan p : plans) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	public Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	/** Shares held by unpaid orders of a plan. */
	public int reserved(Plan p) {
		int n = 0;
		for (Order o : orders) {
			if (o.planId == p.id && "unpay".equals(o.status)) {
				n += o.count;
			}
		}
		return n;
	}

	/** Shares still to be had: not sold and not reserved. */
	public int remain(Plan p) {
		return p.total - p.sold - reserved(p);
	}

	/** Unpaid orders past their payment time fail; their points go back. */
	public void expireOrders() {
		long now = System.currentTimeMillis();
		for (Order o : orders) {
			if ("unpay".equals(o.status) && o.deadline <= now) {
				fail(o);
			}
		}
	}

	/** An unpaid order fails (cancelled or expired): its shares are free again, its points go back. */
	public void fail(Order o) {
		o.status = "failed";
		addPoints(userByPhone(o.user), o.integral);
	}

	/** A paid order counts as sold; the plan is complete when all shares are sold. */
	public void paid(Order o) {
		Plan p = plan(o.planId);
		o.status = "paid";
		o.paidAt = System.currentTimeMillis();
		p.sold += o.count;
		if (p.sold >= p.total) {
			p.completedAt = o.paidAt;
		}
	}

	/** Takes money from the balance. */
	public void debit(User u, double amount) {
		u.balance -= amount;
	}

	/** Usable points (profile field Integral). */
	public int points(User u) {
		Object v = u.info.get("Integral");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public void addPoints(User u, int n) {
		if (u != null && n != 0) {
			u.info.put("Integral", points(u) + n);
		}
	}

	/** Checks phone + plain password; returns a new token or null. */
	public String login(String phone, String password) {
		User u = userByPhone(phone);
		if (u == null || !u.password.equals(password)) {
			return null;
		}
		Session s = new Session();
		s.user = u;
		s.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000;
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, s);
		return token;
	}

	public User userForToken(String token) {
		Session s = sessions.get(token);
		return s == null || s.expiresAt <= System.currentTimeMillis() ? null : s.user;
	}

	public void logout(String token) {
		sessions.remove(token);
	}

	/** Publishes a new app version (what GET /api/Android answers from now on). */
	public synchronized void publishApp(String versionNo, boolean forceUpdate, String... notes) {
		app.versionNo = versionNo;
		app.forceUpdate = forceUpdate;
		app.notes = new ArrayList<>(Arrays.asList(notes));
	}

	/** Money raised so far: sold shares of every plan. */
	public long chippedMoney() {
		long sum = 0;
		for (Plan p : plans) {
			sum += (long) p.sold * p.unitPrice;
		}
		return sum;
	}

	/** Earned for customers: yield over the term of the money raised by finished plans. */
	public double revenue() {
		long now = System.currentTimeMillis();
		double sum = 0;
		for (Plan p : plans) {
			if (p.status(now).equals("finished")) {
				sum += (double) p.sold * p.unitPrice * p.annualYield / 100 * p.days / 365;
			}
		}
		return sum;
	}

	/** Time as the app shows it, e.g. 2024-05-01 10:00:00. */
	public static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
