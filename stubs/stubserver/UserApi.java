// Stand-in backend: the user profile, served flat with top-level keys, and the
// calls that change it: personal info, real name, bank card, passwords.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi {

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	static void register(StubServer s) {
		s.route("GET", "/api/UsersCenter", q -> json(200, profile(q.user())));
		s.route("GET", "/api/Users/*", q -> json(200, profile(q.user())));

		s.route("POST", "/api/UsersCenter/UpdateUserInfo", q -> {
			Store.User u = q.user();
			String gender = q.param("Gender");
			u.info.put("Gender", "1".equals(gender) || "2".equals(gender) ? Integer.parseInt(gender) : 0);
			u.info.put("Address", q.param("AddressDetail"));
			for (String key : new String[] {"Email", "EmergencyContactName", "EmergencyRelation", "EmergencyContactPhone"}) {
				u.info.put(key, q.param(key));
			}
			return ok(null, null);
		});
		// first verification (sic: UpdaRealName)
		s.route("PUT", "/api/Users/UpdaRealName", q -> setRealName(q.user(), q.param("RealName"), q.param("IdentityNo")));
		// change of name/ID, confirmed by an SMS code sent to the bound phone
		s.route("POST", "/api/UsersCenter/UpdateByRealName", q -> {
			Store.User u = q.user();
			if (!u.phone.equals(q.param("Mobile")) || !q.store.useCode(u.phone, "register", q.param("Code"))) {
				return fail("验证码不正确");
			}
			return setRealName(u, q.param("RealName"), q.param("IdentityNo"));
		});
		s.route("POST", "/api/UsersCenter/UpdateByBank", q -> {
			Store.User u = q.user();
			String bank = q.param("BankCardBankName"), no = q.param("BankCardNumber"), branch = q.param("BankCardCreateBankFullName");
			if (empty(u.info.get("RealName")) || empty(u.info.get("IdentityNo"))) {
				return fail("请先完成实名认证");
			}
			if (u.financePassword == null) {
				return fail("请先设置财务密码");
			}
			if (!Store.passwordMatches(u.financePassword, q.param("PassWord"))) {
				return fail("财务密码错误");
			}
			if (empty(bank) || empty(no) || empty(branch)) {
				return fail("银行卡信息不完整");
			}
			u.info.put("RewardAccountBank", bank);
			u.info.put("RewardAccount", no);
			u.info.put("RewardAccountName", branch);
			return ok(null, null);
		});
		s.route("POST", "/api/UsersCenter/UpdatePasswordByLogin", q -> {
			Store.User u = q.user();
			if (!Store.passwordMatches(u.password, q.param("OldPassword"))) {
				return fail("原密码错误");
			}
			return newPassword(q, u, false);
		});
		// while no finance password is set, any old one is taken (the form insists on one)
		s.route("POST", "/api/UsersCenter/UpdatePasswordByFinancial", q -> {
			Store.User u = q.user();
			if (u.financePassword != null && !Store.passwordMatches(u.financePassword, q.param("OldPassword"))) {
				return fail("原财务密码错误");
			}
			return newPassword(q, u, true);
		});
		s.route("POST", "/api/UsersCenter/UpdatePasswordByResetFinancial", q -> {
			Store.User u = q.user();
			if (!q.store.useCode(u.phone, "register", q.param("Code"))) {
				return fail("验证码不正确");
			}
			return newPassword(q, u, true);
		});
	}

	/** The stored profile fields plus what the server derives from its state. */
	static Map<String, Object> profile(Store.User u) {
		Map<String, Object> p = new LinkedHashMap<>(u.info);
		p.put("IsSuccess", true);
		p.put("MemberId", u.id);
		p.put("Mobile", u.phone);
		p.putIfAbsent("NickName", u.name);
		p.put("MoneyAvaiable", u.balance());
		p.put("Integral", u.integral());
		p.put("IntegralFrozen", u.integralFrozen());
		p.put("IsSettingsVirtualPassword", u.financePassword == null ? 0 : 1);
		// the older screens' "profile complete" (real name and ID number given)
		p.put("IsValid", u.verified());
		return p;
	}

	private static StubServer.Reply setRealName(Store.User u, String name, String idNo) {
		if (empty(name) || !validId(idNo)) {
			return fail("身份证信息不合法");
		}
		u.info.put("RealName", name.trim());
		u.info.put("IdentityNo", idNo.trim().toUpperCase());
		return ok(null, null);
	}

	/** Stores NewPassword (MD5 from the app) as the login or finance password when it equals ConfirmPassword. */
	private static StubServer.Reply newPassword(StubServer.Request q, Store.User u, boolean finance) {
		String pw = q.param("NewPassword");
		if (empty(pw) || !pw.equals(q.param("ConfirmPassword"))) {
			return fail("新密码与确认密码不一致");
		}
		if (finance) {
			u.financePassword = pw.toLowerCase();
		} else {
			u.password = pw.toLowerCase();
		}
		return ok(null, null);
	}

	/** 18-character resident ID: 17 digits, then the check character of their weighted sum. */
	static boolean validId(String id) {
		if (id == null || !(id = id.trim()).matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
	}
}
