// Stand-in backend: the user profile (server-api.md §6.2), served flat with top-level keys.
package stubserver;

import static stubserver.StubServer.json;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi {

	static void register(StubServer s) {
		s.route("GET", "/api/UsersCenter", q -> json(200, profile(q.user())));
		s.route("GET", "/api/Users/*", q -> json(200, profile(q.user())));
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
		return p;
	}
}
