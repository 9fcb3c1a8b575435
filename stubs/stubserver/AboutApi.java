// Stand-in backend: settings and about: official notices, help questions,
// feedback, and the pages their Url names (plain HTML from the stored article).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.List;

class AboutApi {

	static void register(StubServer s) {
		// paged by item offset + limit; no login needed
		s.route("GET", "/api/Users/Notice/GetSysMessage", q -> {
			List<Store.Article> all = q.store.notices;
			int from = Math.min(all.size(), Math.max(0, q.intParam(0, "offset")));
			int to = Math.min(all.size(), from + Math.max(0, q.intParam(30, "limit")));
			List<Object> rows = new ArrayList<>();
			for (Store.Article a : all.subList(from, to)) {
				rows.add(obj("Id", a.id, "Title", a.title, "Url", q.url("/Mobile/Info/Notice/" + a.id),
						"AddDate", Store.time(q.store.startedAt + a.addOffset * 1000)));
			}
			return ok(null, rows);
		});
		// the whole list, no paging
		s.route("GET", "/api/Questions", q -> {
			List<Object> rows = new ArrayList<>();
			for (Store.Article a : q.store.questions) {
				rows.add(obj("Id", a.id, "Title", a.title, "Url", q.url("/Mobile/Info/Question/" + a.id)));
			}
			return ok(null, rows);
		});
		s.route("POST", "/api/Suggest", q -> {
			String content = q.param("Content");
			if (content == null || content.trim().isEmpty()) {
				return fail("请填写您要提交的意见");
			}
			Store.Suggestion f = new Store.Suggestion();
			f.content = content;
			f.email = q.param("Email") == null ? "" : q.param("Email");
			f.mobile = q.param("Mobile") == null ? "" : q.param("Mobile");
			f.at = System.currentTimeMillis();
			q.store.suggestions.add(f);
			return ok(null, null);
		});
		s.route("GET", "/Mobile/Info/Notice/*", q -> page(find(q.store.notices, q.args.get(0))));
		s.route("GET", "/Mobile/Info/Question/*", q -> page(find(q.store.questions, q.args.get(0))));
	}

	private static Store.Article find(List<Store.Article> list, String id) {
		for (Store.Article a : list) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static StubServer.Reply page(Store.Article a) {
		return a == null ? html(404, "页面不存在", "") : html(200, a.title, "<p>" + a.body + "</p>");
	}
}
