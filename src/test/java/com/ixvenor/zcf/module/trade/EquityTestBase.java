package com.ixvenor.zcf.module.trade;

import android.app.Activity;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** Server-state steps and screens shared by the equity transfer tests. */
abstract class EquityTestBase extends AppTestBase {
	static final String DEMO = "13800000000", SELLER = "13700000000";

	Store.User user(String phone) {
		return server.state().userByPhone(phone);
	}

	/** Gives the user a real name and ID number, as the real-name screen would. */
	void verify(String phone) {
		user(phone).info.put("RealName", "张三");
		user(phone).info.put("IdentityNo", "420102199001011234");
	}

	/** An equity order placed now, as /OrderEquitytTransfer/CreateOrder stores it. */
	Store.EquityOrder equityOrder(String phone, int transferId, int count, String status) {
		Store.EquityOrder o = new Store.EquityOrder();
		o.id = 100001 + server.state().equityOrders.size();
		o.user = phone;
		o.transferId = transferId;
		o.count = count;
		o.status = status;
		o.createAt = System.currentTimeMillis();
		server.state().equityOrders.add(o);
		return o;
	}

	/** Home tab 2 (个人中心): taps one of its entries and opens the screen it starts, which must be the given one. */
	static <T extends Activity> T openFromPersonCenter(int entryId, Class<T> screen) throws Exception {
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(entryId).performClick();
		return start(home, screen).get();
	}

	static void waitText(Activity a, String text) throws Exception {
		waitUntil(() -> visibleTexts(a).toString().contains(text));
	}
}
