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

	private static class Session {
		User user;
		long expiresAt;
	}

	public List<User> users = new ArrayList<>();
	public List<Plan> plans = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Transfer> transfers = new ArrayList<>();
	public List<EquityOrder> equityOrders = new ArrayList<>();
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

	/** Takes money from the balance; false (and nothing taken) when it is short. */
	public boolean debit(User u, double amount) {
		if (amount > u.balance + 1e-9) {
			return false;
		}
		u.balance -= amount;
		return true;
	}

	public void credit(User u, double amount) {
		u.balance += amount;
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
