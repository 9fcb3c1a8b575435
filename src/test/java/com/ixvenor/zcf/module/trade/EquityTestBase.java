package com.ixvenor.zcf.module.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Log-in and server-state steps shared by the equity transfer tests. */
abstract class EquityTestBase extends AppTestBase {
	static final String DEMO = "13800000000", SELLER = "13700000000";

	void login() throws Exception {
		AccessCtrl.login(DEMO, "123456", false, (ok, msg) -> { });
		waitUntil(AccessCtrl::isLogin);
	}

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
	static <T extends Activity> T openFromPersonCenter(int entryId, Class<T> screen) {
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(entryId).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static void waitText(Activity a, String text) throws Exception {
		waitUntil(() -> visibleTexts(a).toString().contains(text));
	}

	static void waitToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
