/*
 * Tests the house review dialogs against the server. The edit dialog refuses to submit an empty
 * review, without reaching the server. Once text is entered, it stores the review for the house id
 * in the detail JSON, reports true to its callback and closes. The view dialog, given the same
 * detail, loads that review back and shows its text.
 */
package com.ixvenor.zcf.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.sharesdk.json.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Review a viewed house: the review is refused while empty, then stored and shown again. */
public class HousePlDialogTest extends AppTestBase {

	@Test
	public void reviewIsRefusedWhenEmptyThenStoredAndShown() throws Exception {
		login("13900000000");
		// A plain Activity is enough as the host window for both dialogs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// HouseId 12 is the value the stored review must carry.
		JsonObject detail = new JsonObject("{\"Id\":7,\"HouseId\":12,\"UserId\":\"10002\"}");
		AtomicBoolean done = new AtomicBoolean();

		HousePlEditDialog edit = new HousePlEditDialog(activity);
		// The callback's argument is recorded, so the test can check that submission reported
		// success.
		edit.show(detail, result -> done.set(result));
		edit.findViewById(R.id.bt_tj).performClick();
		assertEquals("评价内容不能为空哦！", ShadowToast.getTextOfLatestToast());
		// The empty attempt must not create any review on the server.
		assertTrue(server.state().agents.houseReviews.isEmpty());

		((TextView) edit.findViewById(R.id.et_pj)).setText("采光很好，小区安静。");
		edit.findViewById(R.id.bt_tj).performClick();
		waitToast("提交成功！");
		assertTrue(done.get());
		// A successful submit dismisses the dialog.
		assertFalse(edit.isShowing());
		assertEquals(12, server.state().agents.houseReviews.get(0).houseId);

		HousePlViewDialog view = new HousePlViewDialog(activity);
		view.show(detail);
		waitUntil(() -> visibleTexts(view.getWindow().getDecorView()).contains("采光很好，小区安静。"));
	}
}
