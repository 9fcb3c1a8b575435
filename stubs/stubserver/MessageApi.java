// Stand-in backend: my messages with read state per user, the pages their Url
// names, and the bank customer-service page of the bank-card screen.
package stubserver;

import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class MessageApi {

	static void register(StubServer s) {
		// newest first; query offset/limit
		s.route("GET", "/api/Users/*/GetMessage", q -> {
			Store.User u = q.user();
			List<Object> rows = new ArrayList<>();
			for (Store.Message m : q.store.messages) {
				if (m.user.equals(u.phone)) {
					rows.add(0, obj("Id", m.id, "Title", m.title, "Url", q.url("/Mobile/Info/Message/" + m.id),
							"Status", m.status, "AddDate", Store.time(m.addAt), "Content", m.content));
				}
			}
			int from = Math.min(rows.size(), Math.max(0, q.intParam(0, "offset")));
			return ok(null, rows.subList(from, Math.min(rows.size(), from + q.intParam(30, "limit"))));
		});
		// opening a message marks it read; the envelope also carries the message itself (older
		// MessageDetailActivity reads it from the top level)
		s.route("GET", "/api/Messages/*", q -> {
			Store.User u = q.user();
			for (Store.Message m : q.store.messages) {
				if (m.user.equals(u.phone) && String.valueOf(m.id).equals(q.args.get(0))) {
					m.status = 2;
					return json(200, obj("IsSuccess", true, "Data", null, "Datas", new ArrayList<>(), "Id", m.id,
							"Title", m.title, "Content", m.content, "AddDate", Store.time(m.addAt), "Status", m.status));
				}
			}
			return ok(null, null);
		});
		// Id = comma-separated ids of the user's messages to delete
		s.route("POST", "/api/Users/*/Messages", q -> {
			Store.User u = q.user();
			List<String> ids = Arrays.asList(String.valueOf(q.param("Id")).split(","));
			q.store.messages.removeIf(m -> m.user.equals(u.phone) && ids.contains(String.valueOf(m.id)));
			return ok(null, null);
		});
		s.route("GET", "/Mobile/Info/Message/*", q -> {
			for (Store.Message m : q.store.messages) {
				if (String.valueOf(m.id).equals(q.args.get(0))) {
					return html(200, m.title, "<p>" + Store.time(m.addAt) + "</p><p>" + m.content + "</p>");
				}
			}
			return html(404, "消息", "<p>消息不存在</p>");
		});
		// numbers call the app through agent.callPhone (dialog.SimpleWebDialog)
		s.route("GET", "/Mobile/BankCard.html", q -> {
			StringBuilder b = new StringBuilder("<table>");
			for (Map.Entry<String, String> e : q.store.bankPhones.entrySet()) {
				b.append("<tr><td>").append(e.getKey()).append("</td><td><a href=\"javascript:agent.callPhone('")
						.append(e.getValue()).append("')\">").append(e.getValue()).append("</a></td></tr>");
			}
			return html(200, "银行电话", b.append("</table>").toString());
		});
	}
}
