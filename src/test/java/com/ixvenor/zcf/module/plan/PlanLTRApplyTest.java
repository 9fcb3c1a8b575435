/*
 * Fills and submits the lead-investor application of a logged-in user, then lists it. The form is
 * prefilled from the server, filled with text fields and three choice groups, and first submitted
 * without a photo to show the photo check. The test then checks how choices were stored in the
 * application the stub server keeps. Last, the application list shows the pending entry, and its
 * row opens the house page in HouseBrowserActivity.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.house.HouseBrowserActivity;
import com.ixvenor.zcf.module.settings.CenterTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApplyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply to lead the purchase of a house (申请凑钱买房) with a photo, then the list of applications opens the house page. */
public class PlanLTRApplyTest extends CenterTestBase {

	@Test
	public void applyToLeadAndListIt() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlanLTR_Add.class)
				.putExtra("HouseID", 1).putExtra("HouseType", 1);
		ActivityPlanLTR_Add a = Robolectric.buildActivity(ActivityPlanLTR_Add.class, intent).setup().get();
		// The phone field is filled from the logged-in user, so its text shows the form's load has
		// finished.
		waitUntil(() -> text(a, R.id.Phone).equals(demo.phone));
		fill(a, R.id.Name, "王五", R.id.LTRAge, "35", R.id.Education, "本科", R.id.Profession, "工程师", R.id.AnnualEarnings, "30");
		choose(a.findViewById(R.id.LTRSex), 0);
		choose(a.findViewById(R.id.Married), 0);
		choose(a.findViewById(R.id.Involved), 1);
		click(a.findViewById(R.id.mBtnOK));
		// All other fields are set, so only the missing photo stops the submit.
		waitToast("请选择照片");

		pickPictures(a, a.findViewById(R.id.Photo), 1);
		click(a.findViewById(R.id.mBtnOK));
		waitToast("信息提交成功");
		// A successful submit closes the form.
		assertTrue(a.isFinishing());
		ApplyApi.Application ltr = server.state().applications.get(0);
		assertEquals("ltr", ltr.kind);
		// Stored values are not the choice positions: position 0 of Married is stored as "1",
		// position 1 of Involved as "0", and position 0 of LTRSex as "男".
		assertEquals("1", ltr.fields.get("Married"));
		assertEquals("0", ltr.fields.get("Involved"));
		assertEquals("男", ltr.fields.get("LTRSex"));
		assertEquals(1, ltr.pictures.size());

		ActivityPlanLTR_List records = start(a, ActivityPlanLTR_List.class).get();
		ListView list = (ListView) ((ViewGroup) records.findViewById(R.id.mContentView)).getChildAt(0);
		// The list shows the house name of the application with its state 待审核.
		waitUntil(() -> list.getChildCount() == 1 && visibleTexts(list.getChildAt(0)).contains("光谷未来城"));
		assertTrue(visibleTexts(list.getChildAt(0)).contains("待审核"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent page = shadowOf(records).getNextStartedActivity();
		assertEquals(HouseBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The row opens the detail page of house 1.
		assertTrue(page.getStringExtra("url").endsWith("/Mobile/House/Detail/1"));
	}
}
