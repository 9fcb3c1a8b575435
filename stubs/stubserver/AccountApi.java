// Stand-in backend: SMS codes, registration and password reset.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class AccountApi {

	static void register(StubServer s) {
		// stands in for the SMS gateway: the code stays in Store, where Store.lastCode reads it
		s.route("POST", "/api/validation/CreateCode", q -> {
			String phone = q.param("Mobile");
			if (empty(phone)) {
				return fail("手机号码不能为空");
			}
			q.store.sendCode(phone.trim(), q.param("Type"));
			return ok(null, null);
		});
		s.route("POST", "/api/Users/Register", q -> {
			String phone = q.param("Username");
			String password = q.param("Password");
			if (empty(phone) || empty(password)) {
				return fail("手机号码和密码不能为空");
			}
			if (q.store.userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			if (!q.store.useCode(phone, "register", q.param("Code"))) {
				return fail("验证码错误");
			}
			q.store.register(phone, password, q.param("InvitationCode"));
			return ok(null, null);
		});
		// the app sends the new password as MD5 hex, which is the form Store keeps
		s.route("POST", "/api/Users/Reset/ResetPassword", q -> {
			Store.User u = q.store.userByPhone(q.param("UserName"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			String password = q.param("NewPassword");
			if (empty(password) || !password.equalsIgnoreCase(q.param("ConfirmPassword"))) {
				return fail("两次输入的密码不一致");
			}
			if (!q.store.useCode(u.phone, "findpassword", q.param("Code"))) {
				return fail("验证码错误");
			}
			u.password = password.toLowerCase();
			return ok(null, null);
		});
	}
}
