/*
 * Drives two application forms end to end against the stub server. Each test logs in, waits for
 * the form to prefill the user's phone, and submits once while incomplete to see the refusal. It
 * then completes the form and checks the fields the server stored before listing and opening the
 * entry. The two helpers split that last part: stored insists on exactly one stored application of
 * the given kind. listedAndOpened waits for the list fragment to show that single row, clicks it,
 * and waits for the web page of the stored id to load.
 */
package com.ixvenor.zcf.module.settings;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.RefreshWebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.ApplyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply for a house-buying plan (发起凑钱买房计划) and submit a house for sale (我要卖房); each then lists it and opens its page. */
public class ApplicationsTest extends CenterTestBase {

	/**
	 * The list is the root view of whichever fragment currently sits in mContentView. It is null
	 * until that fragment has built its view, which is why every wait checks for null first.
	 */
	private static ListView list(FragmentActivity a) {
		return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.mContentView).getView();
	}

	/** Waits for the list after a submission, checks its only row and opens the row's page. */
	private void listedAndOpened(FragmentActivity a, String text, ApplyApi.Application stored) throws Exception {
		// Requiring exactly one row whose visible text includes the expected status or name keeps
		// a list that is still loading, or that shows something else, from passing.
		waitUntil(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() == 1
				&& visibleTexts(list(a)).contains(text));
		// Clicking row 0 replaces the list fragment. The next wait needs a RefreshWebFragment
		// whose web view last loaded a URL ending with the stored id; for id 7 that is
		// /Mobile/Info/Application/7.
		list(a).performItemClick(list(a).getChildAt(0), 0, 0);
		waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.mContentView) instanceof RefreshWebFragment
				&& webView(a.getWindow().getDecorView()) != null
				&& String.valueOf(shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl())
						.endsWith("/Mobile/Info/Application/" + stored.id));
	}

	private ApplyApi.Application stored(String kind) {
		List<ApplyApi.Application> all = server.state().applications;
		// Exactly one entry is required, so a refused first attempt that still reached the server
		// would fail here.
		assertEquals(1, all.size());
		assertEquals(kind, all.get(0).kind);
		return all.get(0);
	}

	@Test
	public void applyForHouseBuyingPlanAndListIt() throws Exception {
		login();
		ActivityPlanApply a = Robolectric.buildActivity(ActivityPlanApply.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.PhoneNumber) != null && text(a, R.id.PhoneNumber).equals(demo.phone));
		assertTrue(visibleTexts(a).contains("发起凑钱买房计划"));
		fill(a, R.id.CommunityName, "光谷新城", R.id.Address, "洪山区", R.id.HouseTotal, "2", R.id.Proportion, "120",
				R.id.ContactName, "王五", R.id.Age, "30", R.id.Job, "教师");
		choose(a.findViewById(R.id.BuildingType), 0);
		choose(a.findViewById(R.id.Decorate), 3);
		click(a.findViewById(R.id.mBtnOK));
		waitToast("信息不完整，请完善后再提交！");
		// The empty server list shows that the missing WantBuyMoney was caught on the device,
		// before any request was sent.
		assertTrue(server.state().applications.isEmpty());

		type(a, R.id.WantBuyMoney, "500000");
		click(a.findViewById(R.id.mBtnOK));
		waitToast("保存成功！");
		ApplyApi.Application plan = stored("plan");
		// Choices arrive in different forms: row 0 of BuildingType is stored as the code "1",
		// while row 3 of Decorate arrives as its label.
		assertEquals("1", plan.fields.get("HouseType"));
		assertEquals("1", plan.fields.get("BuildingType"));
		assertEquals("精装修", plan.fields.get("Decorate"));
		// The plan form sends no Room key at all, not even an empty one.
		assertFalse(plan.fields.containsKey("Room"));
		listedAndOpened(a, "待审核", plan);
	}

	@Test
	public void submitHouseForSaleWithPicturesAndListIt() throws Exception {
		login();
		ActivitySellHouse a = Robolectric.buildActivity(ActivitySellHouse.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.Mobile) != null && text(a, R.id.Mobile).equals(demo.phone));
		fill(a, R.id.CompoundName, "东湖花园", R.id.Address, "武昌区", R.id.Area, "110", R.id.Room, "3", R.id.Hall, "2",
				R.id.Toilet, "1", R.id.Floor, "5", R.id.Layer, "18", R.id.SalePrice, "1500000", R.id.UserName, "王五");
		choose(a.findViewById(R.id.HouseType), 0);
		choose(a.findViewById(R.id.Decoration), 1);
		click(a.findViewById(R.id.mBtnOK));
		// The first click is refused for the missing ownership pictures, even though every text
		// field is filled.
		waitToast("请选择权属证件图片！");

		pickPictures(a, a.findViewById(R.id.Photos), 2);
		click(a.findViewById(R.id.mBtnOK));
		waitToast("保存成功！");
		ApplyApi.Application sell = stored("sell");
		// The stored address gains a province and city prefix joined by dashes ahead of the typed
		// district.
		assertEquals("湖北-武汉-武昌区", sell.fields.get("Address"));
		assertEquals("1", sell.fields.get("HouseType"));
		// Sex was not chosen in this test, yet the server still receives a value.
		assertEquals("男", sell.fields.get("Sex"));
		assertEquals(2, sell.pictures.size());
		listedAndOpened(a, "东湖花园", sell);
		// Once the row is opened, the detail page's title must be among the visible texts.
		assertTrue(visibleTexts(a).toString(), visibleTexts((Activity) a).contains("我的卖房详情"));
	}
}
