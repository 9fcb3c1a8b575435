// Stand-in backend: token login and logout.
package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class AuthApi {

	static void register(StubServer s) {
		// OAuth2 password grant, OWIN style: no envelope, errors as 400 + error_description
		s.route("POST", "/api/token", q -> {
			if (!"password".equals(q.param("grant_type"))) {
				return json(400, obj("error", "unsupported_grant_type", "error_description", "不支持的授权方式"));
			}
			String token = q.store.login(q.param("username"), q.param("password"));
			if (token == null) {
				return json(400, obj("error", "invalid_grant", "error_description", "用户名或密码错误"));
			}
			return json(200, obj("access_token", token, "token_type", "bearer", "expires_in", q.store.tokenSeconds));
		});
		s.route("POST", "/api/UsersCenter/LogOut", q -> {
			q.user();
			q.store.logout(q.token());
			return ok(null, null);
		});
	}
}
