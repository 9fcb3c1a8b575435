// Stand-in backend: a user's cards bought on house pages (discount cards, payFlag 6; broker-fee cards,
// payFlag 7) and their details, and the favourite houses with their removal (server-api.md §2.10).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CardApi {

	/** A card a user holds; valid from start to end (seed: seconds from server start), used once spent. */
	public static class Card {
		public int id, payFlag;
		public String user, serial, name, detail, scope, usage, noSupport, comment;
		public double price;
		public boolean used;
		public long createOffset, startOffset, endOffset;

		/** 1 unused, 2 used, 3 expired. */
		int isUsed(Store s) {
			return used ? 2 : System.currentTimeMillis() > s.startedAt + endOffset * 1000 ? 3 : 1;
		}
	}

	/** A house a user keeps as a favourite: its id, its type (1 new-house project) and the row the list shows. */
	public static class Favorite {
		public int id, houseType;
		public String user;
		public Map<String, Object> house = new LinkedHashMap<>();
	}

	static void register(StubServer s) {
		// no paging: all the user's cards of one kind, filtered by isUsed (0 = all)
		s.route("POST", "/api/OrderTempController/GetCardStockDatas", q -> {
			Store.User u = q.user();
			int isUsed = q.intParam(0, "isUsed");
			int payFlag = q.intParam(0, "payFlag");
			List<Object> rows = new ArrayList<>();
			for (Card c : q.store.cards) {
				if (c.user.equals(u.phone) && c.payFlag == payFlag && (isUsed == 0 || isUsed == c.isUsed(q.store))) {
					rows.add(obj("IsUsed", c.isUsed(q.store), "OrderId", String.valueOf(c.id), "CreateAt", iso(q.store, c.createOffset),
							"SerialNumber", c.serial, "Price", c.price, "Name", c.name, "Detail", c.detail,
							"StartDateTime", iso(q.store, c.startOffset), "EndDateTime", iso(q.store, c.endOffset)));
				}
			}
			return ok(null, rows);
		});
		s.route("GET", "/api/Promotion/Detail", q -> {
			Store.User u = q.user();
			for (Card c : q.store.cards) {
				if (c.user.equals(u.phone) && String.valueOf(c.id).equals(q.param("id"))) {
					return ok(obj("Price", String.format("%.2f", c.price), "Detail", c.detail, "Name", c.name, "Scope", c.scope,
							"Usage", c.usage, "StartDateTime", iso(q.store, c.startOffset), "EndDateTime", iso(q.store, c.endOffset),
							"NoSupport", c.noSupport, "Comment", c.comment), null);
				}
			}
			return fail("卡券不存在");
		});

		s.route("POST", "/api/Favorite/GetDatas", q -> {
			Store.User u = q.user();
			List<Favorite> mine = new ArrayList<>();
			for (Favorite f : q.store.favorites) {
				if (f.user.equals(u.phone)) {
					mine.add(0, f);
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Favorite f : page(mine, q.intParam(1, "PageIndex"), q.intParam(30, "PageSize"))) {
				Map<String, Object> row = new LinkedHashMap<>(f.house);
				row.put("Id", f.id);
				row.put("HouseType", f.houseType);
				row.put("Photo", q.url((String) f.house.get("Photo")));
				row.put("DetailUrl", houseUrl(q, f.id, f.houseType));
				rows.add(row);
			}
			return ok(null, rows);
		});
		// Id: the rows' Id (the house ids), comma-separated
		s.route("POST", "/api/Favorite/DeleteByHouseId", q -> {
			Store.User u = q.user();
			List<String> ids = Arrays.asList(String.valueOf(q.param("Id")).split(","));
			boolean removed = q.store.favorites.removeIf(f -> f.user.equals(u.phone) && ids.contains(String.valueOf(f.id)));
			return removed ? ok(null, null) : fail("请选择要删除的房源");
		});
	}

	/** The house page a row opens (HouseBrowserActivity). */
	static String houseUrl(StubServer.Request q, int houseId, int houseType) {
		return q.url("/Mobile/House/Detail?id=" + houseId + "&houseType=" + houseType);
	}

	/** A time (seconds from server start) as the app reads it: yyyy-MM-ddTHH:mm:ss. */
	static String iso(Store s, long offset) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(s.startedAt + offset * 1000));
	}
}
