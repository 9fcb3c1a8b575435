// Stand-in backend: the house pages HouseBrowserActivity shows with their script
// (UnFavorite, Share and the buttons that call window.agent), the JSON the script reads, the units
// page (agent.showMore), the success page of a card bought from the balance, and the house contracts.
package stubserver;

import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.mask;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;

class HousePages {

	static void register(StubServer s) {
		s.route("GET", "/Mobile/House/Detail/*", q -> {
			HouseStore h = q.store.houses;
			HouseStore.House x = h.house(HouseApi.number(q.args.get(0)));
			if (x == null) {
				return html(404, "页面不存在", "");
			}
			HouseStore.Community c = h.community(x.communityId);
			StringBuilder b = new StringBuilder();
			b.append("<img src=\"").append(q.url(x.photo)).append("\" width=\"100%\">")
					.append("<p>").append(c.name).append(" ").append(x.type == 1 ? "" : x.houseNo).append("</p>")
					.append("<p>").append(x.layout).append(" | ").append(HouseApi.area(x.area)).append(" | ").append(x.decorate).append("</p>")
					.append("<p>总价：").append(HouseApi.total(x)).append("</p><p>地址：").append(c.address).append("</p>")
					.append("<p>特色：").append(x.feature).append("</p>");
			if (x.preferential != null) {
				b.append("<p>优惠：").append(x.preferential).append("</p>");
			}
			for (HouseStore.Offer o : h.offers) {
				if (o.communityId == x.communityId || o.communityId == 0) {
					b.append("<p>").append(o.name).append("（").append(o.detail).append("）").append(money(o.price)).append("元 ")
							.append("<button onclick=\"buy(").append(o.id).append(',').append(o.price).append(")\">购买</button></p>");
				}
			}
			if (x.type == 1) {
				b.append("<p><a href=\"#\" onclick=\"agent.showMore(").append(x.id).append(',').append(x.type)
						.append(",'/Mobile/House/Units/").append(x.id).append("');return false;\">查看全部户型</a></p>");
			}
			b.append("<p><button onclick=\"agent.callBack('").append(c.agentMobile).append("')\">电话咨询</button> ")
					.append("<button onclick=\"agent.seeHouse(").append(x.id).append(',').append(x.type).append(")\">预约看房</button> ")
					.append("<button onclick=\"agent.selectPayType(").append(x.id).append(',').append(x.type).append(")\">立即购买</button> ")
					.append("<button onclick=\"agent.auth()\">实名认证</button></p>");
			String share = "agent.share('" + x.title + "','" + c.name + " " + HouseApi.total(x) + "',location.href,'"
					+ q.url(x.photo) + "','" + x.feature + "')";
			b.append("<script>var houseId=").append(x.id).append(",houseType=").append(x.type).append(";")
					.append("function get(u,f){var r=new XMLHttpRequest();r.onload=function(){f(JSON.parse(r.responseText))};r.open('GET',u);r.send();}")
					.append("function UnFavorite(user,mode){if(!user){user=agent.getUser();if(!user)return;}")
					.append("get('/Mobile/House/Favorite?user='+user+'&id='+houseId+'&mode='+(mode||'toggle'),")
					.append("function(d){agent.setFavoriteStatus(d.IsFavorite,houseType);if(mode!='read')alert(d.IsFavorite?'已收藏':'已取消收藏');});}")
					.append("function Share(){").append(share).append(";}")
					.append("function buy(id,price){var user=agent.getUser();if(!user)return;")
					.append("get('/Mobile/House/Account?user='+user,function(d){agent.pay(d.Available,price,id);});}")
					.append("</script>");
			return html(200, x.title, b.toString());
		});
		// what the page's script reads: the favourite state (mode read) or its toggle, the balance
		s.route("GET", "/Mobile/House/Favorite", q -> {
			HouseStore.House x = q.store.houses.house(q.intParam(0, "id"));
			Store.User u = q.store.userByPhone(String.valueOf(q.param("user")));
			if (x == null || u == null) {
				return json(200, obj("IsFavorite", false));
			}
			java.util.List<Integer> mine = q.store.houses.favorites(u.phone);
			if (!"read".equals(q.param("mode")) && !mine.remove(Integer.valueOf(x.id))) {
				mine.add(x.id);
			}
			return json(200, obj("IsFavorite", mine.contains(x.id), "HouseType", x.type));
		});
		s.route("GET", "/Mobile/House/Account", q -> {
			Store.User u = q.store.userByPhone(String.valueOf(q.param("user")));
			return json(200, obj("Available", u == null ? 0 : u.balance()));
		});
		s.route("GET", "/Mobile/House/Units/*", q -> {
			StringBuilder b = new StringBuilder("<table>");
			for (HouseStore.Unit u : q.store.houses.units(HouseApi.number(q.args.get(0)))) {
				b.append("<tr><td>").append(u.houseNo).append("</td><td>").append(u.layout).append("</td><td>")
						.append(HouseApi.area(u.area)).append("</td><td>").append(HouseApi.wan(u.total)).append("</td><td>")
						.append(u.status == 12 ? "已售" : "在售").append("</td></tr>");
			}
			return html(200, "全部户型", b.append("</table>").toString());
		});
		s.route("GET", "/Mobile/Info/Success", q -> {
			for (HouseStore.Card c : q.store.houses.cards) {
				if (c.orderNum.equals(q.param("id"))) {
					HouseStore.Offer o = q.store.houses.offer(c.offerId);
					return html(200, "支付成功", "<p>订单号：" + c.orderNum + "</p><p>" + o.name + "（" + o.detail + "），卡号"
							+ c.serialNumber + "，已支付" + money(o.price) + "元</p>");
				}
			}
			return html(404, "订单不存在", "");
		});
		// the contract shown before ordering (ProtocolUrl of OrderHouse/GetInfo) and an order's own
		s.route("GET", "/Mobile/Info/HouseBuyProtocol/*", q -> {
			HouseStore.House x = q.store.houses.house(HouseApi.number(q.args.get(0)));
			return x == null ? html(404, "页面不存在", "") : html(200, "8".equals(q.param("payFlag")) ? "认购协议" : "购房协议",
					"<p>买受人认购“" + q.store.houses.community(x.communityId).name + "”房源" + (x.type == 1 ? "" : x.houseNo)
							+ "，款项自买受人账户余额支付。</p>");
		});
		s.route("GET", "/Mobile/Info/HouseOrderProtocol/*", q -> {
			HouseStore.Order o = q.store.houses.order(HouseApi.number(q.args.get(0)));
			if (o == null) {
				return html(404, "页面不存在", "");
			}
			Store.User u = q.store.userByPhone(o.user);
			Object name = u.info.get("RealName");
			return html(200, o.payFlag == 8 ? "认购协议" : "购房协议", "<p>订单编号：" + o.number() + "</p><p>买受人："
					+ (name == null ? mask(o.user) : name) + "</p><p>房源：" + HouseOrderApi.houseInfo(q.store.houses, o)
					+ "</p><p>已支付：" + money(o.payAmount) + "元</p>");
		});
	}
}
