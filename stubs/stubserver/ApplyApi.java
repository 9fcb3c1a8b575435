// Stand-in backend: applications a user sends in:
// house-buying plans, houses for sale with their pictures, lead-investor applications with their photo,
// real-name and bank-card change requests with the ID card pictures; the lists, the detail pages the
// lists open, and the uploaded pictures.
package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplyApi {

	/** One application: its kind ("plan", "sell", "ltr"), the fields as sent, uploaded pictures, review status. */
	public static class Application {
		public int id, status;
		public String kind, user;
		public long createAt;
		public Map<String, String> fields = new LinkedHashMap<>();
		public List<String> pictures = new ArrayList<>();
	}

	private static final String[] PLAN = {"HouseType", "UserType", "CommunityName", "Province", "City", "BuildingType",
			"Proportion", "Decorate", "WantBuyMoney", "ContactName", "PhoneNumber"};
	private static final String[] PLAN_NEW = {"HouseTotal"};
	private static final String[] PLAN_USED = {"Room", "Saloon", "Toilet", "Floor", "TotalFloor"};
	private static final String[] PLAN_ORG = {"OrganizationName"};
	private static final String[] PLAN_PERSON = {"Age", "Job"};
	private static final String[] SELL = {"Type", "CompoundName", "Address", "Area", "SalePrice", "UserName", "Sex", "Mobile"};
	private static final String[] SELL_PERSON = {"HouseType", "Room", "Hall", "Toilet", "Floor", "Layer", "Decoration"};
	private static final String[] SELL_DEVELOPER = {"ProjectType", "Units", "CompanyName"};
	private static final String[] LTR = {"HouseId", "HouseType", "Type", "Name", "Phone", "Involved"};
	private static final String[] LTR_PERSON = {"LTRAge", "LTRSex", "Education", "Married", "AnnualEarnings", "Profession"};
	private static final String[] LTR_ORG = {"Organization", "FoundingTime", "AssetSize", "Sndsr", "Profession"};

	static void register(StubServer s) {
		s.route("POST", "/api/HousePlan/AddBuyHousePlan", q -> {
			Application a = read(q, "plan", PLAN, "1".equals(q.field("HouseType")) ? PLAN_NEW : PLAN_USED,
					"2".equals(q.field("UserType")) ? PLAN_ORG : PLAN_PERSON);
			return a == null ? fail("信息不完整，请完善后再提交！") : save(q, keep(q, a, "District", "Street", "Sex"));
		});
		// Offset / Limit: item offset and count
		s.route("POST", "/api/HousePlan/BuyHousePlanList", q -> {
			List<Object> rows = new ArrayList<>();
			for (Application a : mine(q, "plan", q.intParam(0, "Offset"), q.intParam(30, "Limit"))) {
				rows.add(obj("Id", a.id, "CommunityName", a.fields.get("CommunityName"), "WantBuyMoney", a.fields.get("WantBuyMoney"),
						"CreateDateTime", iso(a.createAt), "Status", a.status, "DetailUrl", q.url("/Mobile/Info/Application/" + a.id)));
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/Other/CreateEstateApplication2", q -> {
			Application a = read(q, "sell", SELL, "2".equals(q.field("Type")) ? SELL_DEVELOPER : SELL_PERSON);
			if (a != null && !(a.fields.get("Area") + " " + a.fields.get("SalePrice")).matches("\\d+(\\.\\d+)? \\d+(\\.\\d+)?")) {
				return fail("面积和售价须为数字");
			}
			return withPictures(q, a, "Photos", "请选择权属证件图片！");
		});
		// pageIndex / pageSize: 1-based page
		s.route("GET", "/api/Other/GetMyEstateApplications", q -> {
			int size = q.intParam(30, "pageSize");
			List<Object> rows = new ArrayList<>();
			for (Application a : mine(q, "sell", (q.intParam(1, "pageIndex") - 1) * size, size)) {
				rows.add(obj("Id", a.id, "CompoundName", a.fields.get("CompoundName"), "SalePrice", Double.parseDouble(a.fields.get("SalePrice")),
						"CreateAt", iso(a.createAt), "DetailUrl", q.url("/Mobile/Info/Application/" + a.id)));
			}
			return ok(null, rows);
		});
		// the house the lead investor applies for must exist with the type sent
		s.route("POST", "/api/LTR/CreateLTR", q -> {
			HouseStore.House x = q.store.houses.house(q.intParam(0, "HouseId"));
			if (x == null || x.type != q.intParam(0, "HouseType")) {
				return fail("房源不存在");
			}
			Application a = read(q, "ltr", LTR, "2".equals(q.field("Type")) ? LTR_ORG : LTR_PERSON);
			return withPictures(q, a, "Photo", "请选择照片");
		});
		// username (query) must be the caller; offset / limit
		s.route("POST", "/api/LTR/SearchLTRs", q -> {
			if (!q.user().phone.equals(q.param("username"))) {
				return fail("用户信息不匹配");
			}
			List<Object> rows = new ArrayList<>();
			for (Application a : mine(q, "ltr", q.intParam(0, "offset"), q.intParam(30, "limit"))) {
				HouseStore.House x = q.store.houses.house(Integer.parseInt(a.fields.get("HouseId")));
				rows.add(obj("Id", a.id, "Title", x.title,
						"Name", a.fields.get("Name"), "Phone", a.fields.get("Phone"), "CreateAt", iso(a.createAt), "Status", a.status,
						"DetailUrl", q.url("/Mobile/House/Detail/" + x.id)));
			}
			return ok(null, rows);
		});

		s.route("POST", "/api/AgentVersions1_1/*/ApplyChangeRealAccountInfo", q -> keyInfo(q, "realname", "RealName", "IdentityNo"));
		// Cardholder carries the bank name picked in the bank selector
		s.route("POST", "/api/AgentVersions1_1/*/ApplyChangeBankCardInfo",
				q -> keyInfo(q, "bankcard", "Cardholder", "BankCardNo", "CreatedCardBankFullName"));

		// the detail page a plan or sell row opens: what was sent, and the pictures
		s.route("GET", "/Mobile/Info/Application/*", q -> {
			for (Application a : q.store.applications) {
				if (String.valueOf(a.id).equals(q.args.get(0))) {
					StringBuilder body = new StringBuilder("<p>提交时间：" + Store.time(a.createAt) + "</p><table>");
					a.fields.forEach((k, v) -> body.append("<tr><td>").append(k).append("</td><td>").append(v).append("</td></tr>"));
					body.append("</table>");
					a.pictures.forEach(p -> body.append("<img width=\"120\" src=\"").append(p).append("\">"));
					return html(200, a.fields.getOrDefault("CommunityName", a.fields.get("CompoundName")), body.toString());
				}
			}
			return html(404, "申请不存在", "");
		});
		s.route("GET", "/Upload/Apply/*", q -> {
			byte[] img = q.store.files.get(q.path.toLowerCase());
			return img == null ? json(404, obj("Message", "文件不存在")) : bytes(200, "image/jpeg", img);
		});
	}

	/** A new application of the caller from the fields named (each required); null when one is empty. */
	private static Application read(StubServer.Request q, String kind, String[]... required) {
		Application a = new Application();
		a.user = q.user().phone;
		for (String[] keys : required) {
			for (String k : keys) {
				String v = q.field(k);
				if (empty(v)) {
					return null;
				}
				a.fields.put(k, v.trim());
			}
		}
		a.id = q.store.nextId();
		a.kind = kind;
		a.createAt = System.currentTimeMillis();
		a.status = kind.equals("ltr") ? 0 : 1;
		return a;
	}

	/** Saves a complete application that came with at least one picture under the name. */
	private static StubServer.Reply withPictures(StubServer.Request q, Application a, String name, String none) {
		if (a == null) {
			return fail("信息不完整，请完善后再提交！");
		}
		return pictures(q, a, name) ? save(q, a) : fail(none);
	}

	private static StubServer.Reply save(StubServer.Request q, Application a) {
		q.store.applications.add(a);
		return ok(a.id, null);
	}

	/** Adds the optional fields that were sent. */
	private static Application keep(StubServer.Request q, Application a, String... optional) {
		for (String k : optional) {
			if (!empty(q.field(k))) {
				a.fields.put(k, q.field(k).trim());
			}
		}
		return a;
	}

	/** Keeps each non-empty picture sent under the name; false when there is none. */
	private static boolean pictures(StubServer.Request q, Application a, String name) {
		for (byte[] img : q.parts(name)) {
			if (img.length > 0) {
				String path = "/Upload/Apply/" + a.id + "_" + a.pictures.size() + ".jpg";
				q.store.files.put(path.toLowerCase(), img);
				a.pictures.add(q.url(path));
			}
		}
		return !a.pictures.isEmpty();
	}

	/** The caller's applications of a kind, newest first, from an item offset. */
	private static List<Application> mine(StubServer.Request q, String kind, int offset, int limit) {
		Store.User u = q.user();
		List<Application> all = new ArrayList<>();
		for (Application a : q.store.applications) {
			if (a.kind.equals(kind) && a.user.equals(u.phone)) {
				all.add(0, a);
			}
		}
		return offset >= all.size() ? new ArrayList<>() : all.subList(Math.max(0, offset), Math.min(all.size(), offset + limit));
	}

	static String iso(long ms) {
		return Store.time(ms).replace(' ', 'T');
	}

	/** A change of real name or bank card asked for with both sides of the ID card; kept for review, the profile stays. */
	private static StubServer.Reply keyInfo(StubServer.Request q, String kind, String... required) {
		if (!q.user().phone.equals(q.args.get(0))) {
			return fail("用户信息不匹配");
		}
		Application a = read(q, kind, required);
		if (a == null) {
			return fail("信息不完整，请完善后再提交！");
		}
		boolean valid = kind.equals("realname") ? UserApi.validId(a.fields.get("IdentityNo")) : a.fields.get("BankCardNo").matches("\\d{12,19}");
		byte[] front = q.part("IDCardPositive");
		byte[] back = q.part("IDCardBack");
		if (!valid || front == null || front.length == 0 || back == null || back.length == 0) {
			return fail(!valid ? (kind.equals("realname") ? "身份证信息不合法" : "银行卡号不正确") : "请上传身份证正反面照片");
		}
		pictures(q, a, "IDCardPositive");
		pictures(q, a, "IDCardBack");
		return save(q, a);
	}
}
