/*
 * Reads every activity declared in the app's package info and launches each with setup(), after
 * logging in a seed user. extras() maps fully qualified class names to Intents carrying the extras
 * each screen reads. The loop removes entries as it uses them, so leftover keys name screens the
 * manifest doesn't declare. Each launch gets ten looper turns for its first server replies, then
 * is judged by whether its content view has children against whether it is finishing. Failures are
 * collected rather than thrown, so one run reports every broken screen.
 */
package com.ixvenor.zcf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.bean.AgentData;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.bean.PlanMsgTop;
import com.ixvenor.zcf.bean.QMFAccount;
import com.ixvenor.zcf.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.json.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every activity the manifest registers opens, with the extras its code reads, without an error. */
public class ManifestActivitiesTest extends AppTestBase {

	/** The extras each screen reads (by manifest name); screens not named here read none or have defaults. */
	private Map<String, Intent> extras() {
		// Builds bean extras from partial JSON; fields not named stay at their Java defaults, e.g.
		// AgentData from {} has every field default.
		Gson gson = new Gson();
		Map<String, Intent> m = new HashMap<>();
		// Keys must equal ActivityInfo.name exactly, so names ending in an underscore are written
		// that way.
		String z = "com.ixvenor.zcf.";
		m.put(z + "module.common.BrowserActivity", new Intent().putExtra("title", "关于我们")
				.putExtra("url", server.baseUrl() + "/mobile/info/InfoDetail?type=3"));
		m.put(z + "module.house.HouseBrowserActivity", new Intent().putExtra("url", server.baseUrl() + "/Mobile/Info/House/1"));
		// Each value is put with a fixed type (int for PLAN_ID, String for IS_NEW); a screen
		// reading another type would get its default.
		m.put(z + "module.plan.ActivityPlanDetail", new Intent().putExtra("PLAN_ID", 2).putExtra("IS_NEW", "0"));
		m.put(z + "module.plan.ActivityPlanBuildOrder", new Intent().putExtra("ID", 2));
		m.put(z + "module.plan.ActivityPlanLTR_Detail", new Intent().putExtra("LTRId", "1"));
		// An empty list is passed rather than no extra.
		m.put(z + "module.plan.ExperienceGiftActivity", new Intent().putParcelableArrayListExtra("listCount", new ArrayList<>()));
		m.put(z + "module.pay.PlanListActivity", new Intent().putExtra("id", "1"));
		m.put(z + "module.promo.HongBaoActivity", new Intent().putExtra("OrderID", "2"));
		m.put(z + "module.trade.EquityBuyBuildOrderActivity", new Intent().putExtra("ID", 1));
		m.put(z + "module.trade.EquityBuyHomeDetailActivity", new Intent().putExtra("ID", 1));
		m.put(z + "module.trade.OrderDetailsActivity", new Intent().putExtra("mOrderId", "2"));
		m.put(z + "module.trade.TransferDetailActivity", new Intent().putExtra("id", 1).putExtra("mOrderNum", "CF00000002"));
		m.put(z + "activity.SearchAgentInMapActivity", new Intent().putExtra("Latitude", 30.5).putExtra("Longitude", 114.3));
		m.put(z + "activity.WeiboShareActivity", new Intent().putExtra("platform", "SinaWeibo").putExtra("weiboContent", "分享凑钱买房")
				.putExtra("imageUrl", server.baseUrl() + "/img/share.png"));
		m.put(z + "module.trade.DiscountProportionActivity", new Intent().putExtra("mTransferCount", "1"));
		m.put(z + "module.house.HouseResMoreActivity", new Intent().putExtra("HouseType", 1).putExtra("Title", "更多房源")
				.putExtra("GroupIdentifier", "1").putExtra("SearchInputValue", "").putExtra("FilterCriteria", new JsonObject()));
		m.put(z + "module.house.ActivityHouseBuyBuildOrder", new Intent().putExtra("HouseID", 1).putExtra("HouseType", 1).putExtra("PayFlag", 8));
		// Only OrderId is set; the same object goes to two intents, each launched once.
		JsonObject card = new JsonObject();
		card.put("OrderId", "1");
		m.put(z + "module.block.MyBlockDetailActivity", new Intent().putExtra("detail", card));
		m.put(z + "module.block.MyBrokerDetailActivity", new Intent().putExtra("detail", card));
		m.put(z + "module.house.ActivityHouseUnitList", new Intent().putExtra("HouseID", 1));
		m.put(z + "module.yuy.YuySeeHouseActivity", new Intent().putExtra("HouseInfo", new JsonObject()));
		m.put(z + "module.yuy.HouseInfoActivity", new Intent().putExtra("ProjectId", 1));
		m.put(z + "module.yuy.YuySeeHouseDetailActivity", new Intent().putExtra("houseId", 1));
		m.put(z + "activity.WaitAgentCallActivity_", new Intent().putExtra("agent", gson.fromJson("{\"RealName\":\"王经纪\"}", Agent.class))
				.putExtra("time", 60).putExtra("key", "k1"));
		m.put(z + "activity.RecommendActivity", new Intent().putExtra("data", gson.fromJson("{}", AgentData.class)));
		m.put(z + "activity.InviteFriendDialog", new Intent().putExtra("isFromDetail", true).putExtra("fMsg", "光谷大道 88 号")
				.putExtra("fTitle", "光谷新城 三室两厅").putExtra("fTitleUrl", server.baseUrl() + "/Mobile/Info/House/1"));
		m.put(z + "activity.PlanDetailActivity", new Intent().putExtra("id", 2));
		m.put(z + "activity.SupportPlanActivity", new Intent().putExtra("PlanDetail",
				gson.fromJson("{\"Id\":2,\"Name\":\"汉口江景三居室 第2期\",\"UnitPrice\":500,\"RemainCount\":880,\"Status\":\"progressing\"}", PlanDetail.class)));
		m.put(z + "activity.PlanDetailActivityNew_", new Intent().putExtra("id", 2));
		m.put(z + "activity.SupportPlanActivityNew", new Intent().putExtra("MyPlanDetail",
				gson.fromJson("{\"Id\":2,\"Title\":\"汉口江景三居室 第2期\",\"UnitPrice\":500,\"RemainCount\":880,\"Status\":\"progressing\"}", PlanMsgTop.class)));
		m.put(z + "activity.MessageDetailActivity", new Intent().putExtra("id", "1"));
		m.put(z + "activity.MyOrderDetailActivity", new Intent().putExtra("plan",
				gson.fromJson("{\"Id\":\"2\",\"OrderId\":2,\"Name\":\"光谷新城两居室 第1期\",\"Status\":\"paid\"}", MyPlan.class)));
		m.put(z + "activity.AnnouncementListActivity_", new Intent().putExtra("planId", "1"));
		m.put(z + "activity.ModifyForgetPwdActivity", new Intent().putExtra("Code", "123456").putExtra("UserName", "13800000000"));
		m.put(z + "activity.DiscussActivity_", new Intent().putExtra("planId", "1"));
		m.put(z + "activity.TradeDetailActivity", new Intent().putExtra("planId", "1"));
		m.put(z + "activity.qmf.MyYLAccountsActivity_", new Intent().putExtra("jifen", "100")
				.putExtra("userInfo", gson.fromJson("{\"RewardAccountBank\":\"中国工商银行\"}", UserInfo.class)));
		m.put(z + "activity.qmf.RechargeActivity_", new Intent().putExtra("cardNum", "中国工商银行"));
		m.put(z + "activity.qmf.TiXianActivity_", new Intent().putExtra("cardNum", "中国工商银行")
				.putExtra("account", gson.fromJson("{}", QMFAccount.class)));
		m.put(z + "activity.SearchHouseResultActivity", new Intent().putExtra("mKeyword", "光谷"));
		m.put(z + "activity.web.HouseInfoWebActivity_", new Intent().putExtra("data",
				gson.fromJson("{\"Id\":1,\"Title\":\"光谷新城 三室两厅\",\"DetailUrl\":\"" + server.baseUrl() + "/Mobile/Info/House/1\"}", HouseSummary.class))
				.putExtra("url", server.baseUrl() + "/Mobile/Info/House/1"));
		m.put(z + "activity.HouseCollectionActivity", new Intent().putExtra("title", "光谷新城 三室两厅").putExtra("id", "1")
				.putExtra("url", server.baseUrl() + "/Mobile/Info/House/1"));
		m.put(z + "activity.qmf.QMFWebActivity_", new Intent().putExtra("url", server.baseUrl() + "/mobile/info/InfoDetail?type=3"));
		m.put(z + "activity.PromotionDetailActivity", new Intent().putExtra("id", 1));
		return m;
	}

	@Test
	public void everyRegisteredActivityOpens() throws Exception {
		login("13900000000");
		Map<String, Intent> extras = extras();
		// GET_ACTIVITIES fills the activities array with every activity the manifest declares.
		ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : all) {
			// remove both fetches and consumes the entry; screens with no entry get an empty
			// Intent.
			Intent in = extras.containsKey(info.name) ? extras.remove(info.name) : new Intent();
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
				Activity a = Robolectric.buildActivity(type, in).setup().get();
				// the answers of the screen's first requests arrive on the main looper
				for (int i = 0; i < 10; i++) {
					// Ten turns of 100 ms looper time, each with 30 ms of real sleep, give HTTP
					// threads time to answer and their replies time to be handled.
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
					Thread.sleep(30);
				}
				// a screen stays open showing its layout; the payment stand-ins answer and close, ConfirmLocDialog shows only its dialog
				boolean shows = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0;
				// Passes when exactly one holds: a layout shown and not finishing, or nothing
				// shown and finishing. A screen that finished while showing, or stays open with an
				// empty content view, fails; ConfirmLocDialog is exempt.
				assertTrue(info.name.endsWith(".ConfirmLocDialog") || shows != a.isFinishing());
			} catch (Throwable e) {
				// Throwable also catches assertion errors, so one failing screen doesn't stop the
				// loop.
				failed.add(info.name + ": " + e);
			}
		}
		// Comparing with the empty string puts every failure, one per line, into the assertion
		// message.
		assertEquals("", String.join("\n", failed));
		// A HashMap prints {} only when empty; any leftover key names extras no declared activity
		// used.
		assertEquals("extras of screens the manifest lacks", "{}", extras.toString());
	}
}
