// State of the stand-in backend server: seed data loaded from seed.json, plus what requests stored.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	public static class User {
		public long id;
		/** password: MD5 hex (lower case) of the login password; seed.json gives it in plain text, load() hashes it. */
		public String phone, password, name;
		/** The invitation code given at registration, if any. */
		public String invitedBy;
		/** Profile fields stored as the app names them (RealName, IdentityNo, Gender, Email, ...). */
		public Map<String, Object> info = new LinkedHashMap<>();
		/** MD5 hex (lower case) of the finance password; null until one is set. */
		public String financePassword;
		/** Money movements (the account records of 明细), oldest first; the balances derive from them. */
		public List<Move> moves = new ArrayList<>();
		/** Points history, oldest first. */
		public List<PointRow> points = new ArrayList<>();
		/** Activity rewards of this user (我的奖励). */
		public List<Award> awards = new ArrayList<>();
		/** Plan ids kept as favourites from the older plan page. */
		public List<Integer> favoritePlans = new ArrayList<>();
		/** The Baidu push binding the older screens send (POST push/{u}): channel id and push user id; null until sent. */
		public String pushChannelId, pushUserId;

		/** Available balance in yuan, derived from the movements. */
		public double balance() {
			return new Balances(this).available;
		}

		/** Available points: the sum of the history (frozen rows are negative there). */
		public int integral() {
			int sum = 0;
			for (PointRow r : points) {
				sum += r.delta;
			}
			return sum;
		}

		public int integralFrozen() {
			int sum = 0;
			for (PointRow r : points) {
				sum -= r.frozen ? r.delta : 0;
			}
			return sum;
		}

		/** Identity verified: RealName and IdentityNo both filled in. */
		public boolean verified() {
			return !StubServer.empty(info.get("RealName")) && !StubServer.empty(info.get("IdentityNo"));
		}

		public Move findMove(int id) {
			for (Move m : moves) {
				if (m.id == id) {
					return m;
				}
			}
			return null;
		}
	}

	/**
	 * One money movement. PayFlag as 明细 labels it: 1 收入 (recharge), 4 解冻, 5 兑付 and
	 * 10 权益转让 bring money in; 2 投资, 3 支出 (withdrawal), 6-9 and 11 受让订单 take it out. Status: 1 unpaid,
	 * 2 done, 4/8 failed, 6 frozen (taken out of the available money and held).
	 */
	public static class Move {
		public int id, payFlag, status, payType;
		/** Amount in yuan (positive); profit = the interest part of a 兑付. */
		public double amount, profit;
		/** Payment serial handed to the pay service (recharges). */
		public String serial;
		public long createOffset, createAt;

		public boolean incoming() {
			return payFlag == 1 || payFlag == 4 || payFlag == 5 || payFlag == 10;
		}
	}

	/** A user's balances derived from the movements (GetMyAccounts). */
	public static class Balances {
		public double available, cash, frozen, rebate, invested, earned;

		public Balances(User u) {
			long dayAgo = System.currentTimeMillis() - 86400000L;
			double recent = 0;
			double returned = 0;
			for (Move m : u.moves) {
				if (m.status == 6) {
					available -= m.amount;
					frozen += m.amount;
				}
				if (m.status != 2) {
					continue;
				}
				available += m.incoming() ? m.amount : -m.amount;
				earned += m.profit;
				if (m.payFlag == 4) {
					frozen -= m.amount;
				} else if (m.payFlag == 1 && m.createAt > dayAgo) {
					// recharged money can be withdrawn from the next day on (T+1)
					recent += m.amount;
				} else if (m.payFlag == 2 || m.payFlag == 9 || m.payFlag == 11) {
					invested += m.amount;
				} else if (m.payFlag == 5 || m.payFlag == 10) {
					returned += m.amount - m.profit;
				}
			}
			cash = Math.max(0, available - recent);
			rebate = Math.max(0, invested - returned);
		}
	}

	/** One row of the points history; a frozen row holds -delta points back from use. */
	public static class PointRow {
		public int id, delta;
		public String type, mark;
		public boolean frozen;
		public long createOffset, createAt;
	}

	/** A reward of an activity: status 1 to come, 2 claimable, 3 claimed, -1 expired; claiming adds the points. */
	public static class Award {
		public int id, activityType, status, integral;
		public String text;
	}

	/** A promotional activity (活动汇); begin/stop in seconds from server start in the seed. */
	public static class Activity {
		public int id;
		public String title, image, text;
		public long beginOffset, stopOffset, beginAt, stopAt;

		/** 0 ended, 1 running, 2 upcoming. */
		public int status(long now) {
			return now < beginAt ? 2 : now > stopAt ? 0 : 1;
		}
	}


	/** A message to one user (我的消息); status 1 = unread, 2 = read. */
	public static class Message {
		public int id, status = 1;
		public String user, title, content;
		/** Seed only: seconds from server start. */
		public long addOffset;
		public long addAt;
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

	/** An equity transfer (权益转让): shares taken out of a paid plan order, offered at a discount. */
	public static class Transfer {
		public int id, planId, orderId, count;
		public String user;
		/** Price as a percentage of the original value, e.g. 95. */
		public double percentage;
		/** Seed only: created / ends in seconds from server start. */
		public long createOffset, endOffset;
		public long createAt, endAt;
	}

	/** A purchase of shares of a transfer: "unpay" (reserves them) → "paid" or "failed". */
	public static class EquityOrder {
		public int id, transferId, count, integral;
		public String user, status;
		public long createAt;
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

	/** An official notice or a help question; served as a page at its Url. */
	public static class Article {
		public int id;
		public String title, body;
		/** Seed only: when it was added, in seconds from server start. */
		public long addOffset;
	}

	/** Feedback sent from the app (POST /api/Suggest). */
	public static class Suggestion {
		public String content, email, mobile;
		public long at;
	}

	private static class Session {
		User user;
		long expiresAt;
	}

	public List<User> users = new ArrayList<>();
	public List<Plan> plans = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Transfer> transfers = new ArrayList<>();
	public List<EquityOrder> equityOrders = new ArrayList<>();
	public List<Notice> planNotices = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<LeadInvestor> leadInvestors = new ArrayList<>();
	/** Time to pay a plan order. */
	public long paySeconds = 900;
	public List<Ad> ads = new ArrayList<>();
	public List<Activity> activities = new ArrayList<>();
	/** Uploaded files by path (avatars). */
	public transient Map<String, byte[]> files = new HashMap<>();
	private transient int seq;
	/** Info pages by type (/Mobile/Info/InfoDetail?type=N). */
	public Map<String, Page> pages = new HashMap<>();
	public List<Message> messages = new ArrayList<>();
	/** Customer-service phone per bank (/Mobile/BankCard.html). */
	public Map<String, String> bankPhones = new LinkedHashMap<>();
	public App app = new App();
	public List<Article> notices = new ArrayList<>();
	public List<Article> questions = new ArrayList<>();
	public List<Suggestion> suggestions = new ArrayList<>();
	/** The older version's agents, promotions and shares (seed agents.json). */
	public transient AgentApi.State agents = AgentApi.State.load();
	/** Applications sent in (ApplyApi). */
	public List<ApplyApi.Application> applications = new ArrayList<>();
	public long tokenSeconds = 1209600;
	/** Houses, appointments and house orders (HouseStore, from houses.json). */
	public transient HouseStore houses;
	public transient long startedAt;
	private transient Map<String, Session> sessions = new HashMap<>();
	/** SMS codes by phone + "/" + purpose ("register", "findpassword"), and the last one sent to each phone. */
	private transient Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	private final transient Random random = new Random();

	static Store load() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IOException("seed.json not on the class path next to stubserver.StubServer");
			}
			Store s = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
			s.sessions = new HashMap<>();
			for (User u : s.users) {
				u.password = md5(u.password);
			}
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
			for (Notice n : s.planNotices) {
				n.createAt = s.startedAt + n.createOffset * 1000;
			}
			for (Comment c : s.comments) {
				c.createAt = s.startedAt + c.createOffset * 1000;
			}
			for (Message m : s.messages) {
				m.addAt = s.startedAt + m.addOffset * 1000;
			}
			s.houses = HouseStore.load(s.startedAt);
			s.files = new HashMap<>();
			s.seq = 100000;
			for (User u : s.users) {
				for (Move m : u.moves) {
					m.createAt = s.startedAt + m.createOffset * 1000;
				}
				for (PointRow r : u.points) {
					r.createAt = s.startedAt + r.createOffset * 1000;
				}
			}
			for (Activity a : s.activities) {
				a.beginAt = s.startedAt + a.beginOffset * 1000;
				a.stopAt = s.startedAt + a.stopOffset * 1000;
			}
			for (Transfer t : s.transfers) {
				t.createAt = s.startedAt + t.createOffset * 1000;
				t.endAt = s.startedAt + t.endOffset * 1000;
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

	/** A new id for stored movements, point rows, etc. */
	public int nextId() {
		return ++seq;
	}

	/** Records a movement now (see Move for flags and status) and returns it. */
	public Move move(User u, int payFlag, int status, double amount) {
		Move m = new Move();
		m.id = nextId();
		m.payFlag = payFlag;
		m.status = status;
		m.amount = amount;
		m.createAt = System.currentTimeMillis();
		u.moves.add(m);
		return m;
	}

	/** Money in, done at once (e.g. 10 权益转让 for the seller). */
	public Move credit(User u, int payFlag, double amount) {
		return move(u, payFlag, 2, amount);
	}

	/** Money out, done at once (e.g. 2 投资, 11 受让订单); null and nothing recorded when the balance is short. */
	public Move debit(User u, int payFlag, double amount) {
		return u.balance() < amount ? null : move(u, payFlag, 2, amount);
	}

	/** Adds a points row now (delta < 0 spends). */
	public PointRow addPoints(User u, int delta, String type, String mark) {
		PointRow r = new PointRow();
		r.id = nextId();
		r.delta = delta;
		r.type = type;
		r.mark = mark;
		r.createAt = System.currentTimeMillis();
		u.points.add(r);
		return r;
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
		if (o.integral != 0) {
			addPoints(userByPhone(o.user), o.integral, "积分退回", "凑钱订单失败");
		}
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

	/** Checks phone + plain password; returns a new token or null. */
	public String login(String phone, String password) {
		User u = userByPhone(phone);
		if (u == null || password == null || !u.password.equals(md5(password))) {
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

	/** Stands in for the SMS gateway: makes a new 6-digit code for the phone and purpose and keeps it. */
	public String sendCode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		lastCodes.put(phone, code);
		return code;
	}

	/** The code in the last SMS sent to the phone, or null. */
	public String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** True when the code is the one sent to the phone for the purpose; a code that matches is used up. */
	public boolean useCode(String phone, String type, String code) {
		String key = phone + "/" + type;
		if (code == null || !code.trim().equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/** Adds a user with the next id and no money; the password comes in plain text. */
	public User register(String phone, String password, String invitedBy) {
		User u = new User();
		u.id = nextId();
		u.phone = phone;
		u.password = md5(password);
		u.invitedBy = invitedBy;
		users.add(u);
		return u;
	}

	/** Passwords are stored as lower-case MD5 hex; a given one matches as the plain text or as its MD5. */
	public static boolean passwordMatches(String stored, String given) {
		return stored != null && given != null && (stored.equals(given.toLowerCase()) || stored.equals(md5(given)));
	}

	/** MD5 of the UTF-8 text as lower-case hex, the form the app hashes passwords in. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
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
