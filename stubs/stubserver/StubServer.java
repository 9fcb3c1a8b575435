// Stand-in for the app's backend server (which can't be had): a small HTTP server on 127.0.0.1 that
// answers the app's requests from the state in Store (seed.json + stored requests).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

	/**
	 * Answers one request; registered per method and path pattern ("*" matches one segment). A null
	 * answer passes the request on to the next route that matches.
	 */
	public interface Handler {
		Reply handle(Request q) throws Exception;
	}

	/** A finished answer: HTTP status, content type and body bytes. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by Request.user() when the call needs a user and the token is missing, unknown or ended. */
	static class Unauthorized extends RuntimeException {
		Unauthorized(String msg) {
			super(msg);
		}
	}

	private static class Route {
		String method;
		String[] segments;
		Handler handler;
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Store store;
	private final List<Route> routes = new ArrayList<>();

	private StubServer(int port, Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		AuthApi.register(this);
		HomeApi.register(this);
		PlanApi.register(this);
		UserApi.register(this);
		EquityApi.register(this);
		AccountApi.register(this);
		MoneyApi.register(this);
		AboutApi.register(this);
		MessageApi.register(this);
		RewardApi.register(this);
		PlanDetailApi.register(this);
		OrderApi.register(this);
		HongBaoApi.register(this);
		OldScreenApi.register(this);
		QmfApi.register(this);
		AgentApi.register(this);
		OldApi.register(this);
		HouseApi.register(this);
		ApplyApi.register(this);
		PasswordApi.register(this);
	}

	public static StubServer start() throws IOException {
		return start(0);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port, Store.load());
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public Store state() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	/** Registers a handler for a path pattern such as "/api/CfPlans/GetPlanNoticesByPlanId/*" (any case). */
	public void route(String method, String pattern, Handler handler) {
		Route r = new Route();
		r.method = method;
		r.segments = normalize(pattern).split("/");
		r.handler = handler;
		routes.add(r);
	}

	static String normalize(String path) {
		String p = path.replaceAll("/+", "/");
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request q = new Request(this, ex);
			synchronized (store) {
				reply = dispatch(q);
			}
		} catch (Unauthorized e) {
			reply = json(401, obj("Message", e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(500, obj("Message", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	private Reply dispatch(Request q) throws Exception {
		String[] segs = q.path.split("/");
		for (Route r : routes) {
			if (!r.method.equalsIgnoreCase(q.method) || r.segments.length != segs.length) {
				continue;
			}
			List<String> args = new ArrayList<>();
			boolean match = true;
			for (int i = 0; i < segs.length && match; i++) {
				if (r.segments[i].equals("*")) {
					args.add(segs[i]);
				} else {
					match = r.segments[i].equalsIgnoreCase(segs[i]);
				}
			}
			if (match) {
				q.args = args;
				Reply reply = r.handler.handle(q);
				if (reply != null) {
					return reply;
				}
			}
		}
		return json(404, obj("Message", "找不到接口: " + q.method + " " + q.path));
	}

	// ---- answer helpers ----

	/** Ordered JSON object from key/value pairs. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static Reply json(int status, Object body) {
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Success envelope with Data and Datas. */
	public static Reply ok(Object data, List<?> datas) {
		return json(200, obj("IsSuccess", true, "ErrorMessage", null, "Message", null,
				"Data", data, "Datas", datas == null ? Collections.emptyList() : datas));
	}

	/** Failure envelope: HTTP 200, IsSuccess false, text shown by the app. */
	public static Reply fail(String msg) {
		return json(200, obj("IsSuccess", false, "ErrorMessage", msg));
	}

	public static Reply bytes(int status, String type, byte[] body) {
		return new Reply(status, type, body);
	}

	/** A plain HTML page with the title as its heading. */
	public static Reply html(int status, String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return bytes(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean empty(Object v) {
		return v == null || v.toString().trim().isEmpty();
	}

	public static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 13912345678 → 139****5678 */
	public static String mask(String phone) {
		return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** Rows of one 1-based page. */
	public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	/** One request: normalised path, merged query + form (or JSON object) parameters (keys trimmed, any case), token. */
	public static class Request {
		public final StubServer server;
		public final Store store;
		public final String method;
		public final String path;
		public List<String> args = Collections.emptyList();
		private final Map<String, List<String>> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		private final HttpExchange ex;
		private final String type;
		private final byte[] body;

		Request(StubServer server, HttpExchange ex) throws IOException {
			this.server = server;
			this.store = server.store;
			this.ex = ex;
			method = ex.getRequestMethod();
			path = normalize(ex.getRequestURI().getPath());
			parse(ex.getRequestURI().getRawQuery());
			type = ex.getRequestHeaders().getFirst("Content-Type");
			body = ex.getRequestBody().readAllBytes();
			if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.UTF_8));
			} else if (body.length > 0 && type.toLowerCase().contains("json") && body[0] == '{') {
				// a JSON object (the older managers' startLoadEntity): its non-null top-level values
				for (Map.Entry<String, com.google.gson.JsonElement> e : GSON.fromJson(new String(body, StandardCharsets.UTF_8),
						com.google.gson.JsonObject.class).entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						params.computeIfAbsent(e.getKey(), x -> new ArrayList<>()).add(e.getValue().getAsString());
					}
				}
			}
		}

		private void parse(String form) {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		public String param(String key) {
			List<String> v = params.get(key);
			return v == null ? null : v.get(0);
		}

		public List<String> params(String key) {
			List<String> v = params.get(key);
			return v == null ? Collections.<String>emptyList() : v;
		}

		/** First of the given keys that is present (as a parameter or a multipart field) and a number, else def. */
		public int intParam(int def, String... keys) {
			for (String k : keys) {
				try {
					return Integer.parseInt(field(k).trim());
				} catch (RuntimeException e) {
					// absent or not a number: try the next key
				}
			}
			return def;
		}

		/** The bytes of the multipart/form-data part with this name, or null. */
		public byte[] part(String name) {
			List<byte[]> all = parts(name);
			return all.isEmpty() ? null : all.get(0);
		}

		/** The bytes of each multipart/form-data part with this name (a key sent more than once). */
		public List<byte[]> parts(String name) {
			List<byte[]> found = new ArrayList<>();
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (b < 0) {
				return found;
			}
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String sep = "--" + type.substring(b + 9).replace("\"", "");
			for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
					String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
					found.add(data.getBytes(StandardCharsets.ISO_8859_1));
				}
			}
			return found;
		}

		/** A text field sent as a form or query parameter, or as a multipart part; null when absent. */
		public String field(String name) {
			byte[] v = param(name) == null ? part(name) : null;
			return v == null ? param(name) : new String(v, StandardCharsets.UTF_8);
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		/** The token from "Authorization: bearer <token>", or "". */
		public String token() {
			String a = header("Authorization");
			a = a == null ? "" : a.trim();
			return a.toLowerCase().startsWith("bearer ") ? a.substring(7).trim() : a;
		}

		/** The user the token maps to; answers 401 when there is none. */
		public Store.User user() {
			Store.User u = store.userForToken(token());
			if (u == null) {
				throw new Unauthorized("登录信息已失效，请重新登录");
			}
			return u;
		}

		/** Absolute URL for a path the server serves, on the host the client called. */
		public String url(String p) {
			if (p == null || p.isEmpty() || p.startsWith("http")) {
				return p == null ? "" : p;
			}
			String host = header("Host");
			return (host == null ? server.baseUrl() : "http://" + host) + p;
		}
	}
}
