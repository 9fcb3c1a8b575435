package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 转让记录 lists my transfers; a record shows its sales, a sale shows the buyer's order. The detail's
 * summary rows alone fill Robolectric's default 470dp-high screen; a common phone height shows the sales too.
 */
@Config(qualifiers = "h720dp")
public class TransferRecordTest extends EquityTestBase {

	@Test
	public void recordShowsItsSalesAndTheirOrders() throws Exception {
		login(DEMO);
		// the demo user's order 1 (东湖景观房, 5 shares) put 3 shares up at 95%; the other user paid for 2
		Store.Transfer t = new Store.Transfer();
		t.id = 2;
		t.planId = 4;
		t.orderId = 1;
		t.count = 3;
		t.user = DEMO;
		t.percentage = 95;
		t.createAt = System.currentTimeMillis();
		t.endAt = t.createAt + 86400000L;
		server.state().transfers.add(t);
		server.state().orders.get(0).count = 2;
		Store.EquityOrder sale = equityOrder(SELLER, 2, 2, "paid");

		TransferRecordActivity records = openFromPersonCenter(R.id.zrjl, TransferRecordActivity.class);
		waitText(records, "2850.00元");
		((View) records.findViewById(R.id.jhmc).getParent()).performClick();
		Intent next = shadowOf(records).getNextStartedActivity();
		TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, next).setup().get();
		waitText(detail, "950.00元");
		waitText(detail, "2份");
		ListView deals = (ListView) detail.findViewById(R.id.mListView);
		deals.performItemClick(deals.getChildAt(0), 0, 0);
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(String.valueOf(sale.id), next.getStringExtra("mOrderId"));

		OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
		waitText(order, "2份");
		order.findViewById(R.id.ckxy).performClick();
		next = shadowOf(order).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/Mobile/Info/EquitytTransferProtocol?OrderId=" + sale.id, next.getStringExtra("url"));
	}
}
