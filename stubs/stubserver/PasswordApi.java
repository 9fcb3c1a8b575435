// Stand-in backend: the older password calls: the login password changed with the
// old one in plain text, and the finance password set or changed (6 digits), checked against the stored ones.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class PasswordApi {

	static void register(StubServer s) {
		s.route("POST", "/api/Users/*/ChangePassword", q -> {
			Store.User u = q.user();
			String pw = q.param("NewPassword");
			if (!u.phone.equals(q.args.get(0))) {
				return fail("用户信息不匹配");
			}
			if (!Store.passwordMatches(u.password, q.param("OldPassword"))) {
				return fail("旧密码不正确");
			}
			if (empty(pw) || pw.length() < 6 || !pw.equals(q.param("ConfirmPassword"))) {
				return fail("新密码至少6位，且与确认密码一致");
			}
			u.password = Store.md5(pw);
			return ok(null, null);
		});
		// OldPassword is checked once a finance password is set; the new one must differ from the login password
		s.route("POST", "/api/Accounts/PassWordModify", q -> {
			Store.User u = q.user();
			String pw = q.param("NewPassword");
			if (!u.phone.equals(q.param("username"))) {
				return fail("用户信息不匹配");
			}
			if (u.financePassword != null && !Store.passwordMatches(u.financePassword, q.param("OldPassword"))) {
				return fail("旧财务密码不正确");
			}
			if (pw == null || !pw.matches("\\d{6}") || !pw.equals(q.param("ConfirmPassword"))) {
				return fail("财务密码必须是6位数字，且与确认密码一致");
			}
			if (Store.passwordMatches(u.password, pw)) {
				return fail("财务密码不能与登录密码相同");
			}
			u.financePassword = Store.md5(pw);
			return ok(null, null);
		});
	}
}
