/*
 * Covers 个人资料 in two tests. The first, with name and card verified, checks the masked values built
 * from the server profile. It picks a gender from the PopupWindow kept in the gender view's tag,
 * fills the address and emergency contact, and checks every value the server saved. The second
 * walks the form's refusals in order: email format, unverified name, unbound card, then each empty
 * field. Between stages it changes the server state, resets the cached profile and resumes the
 * screen to reload it.
 */
package com.ixvenor.zcf.module.settings;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.ext.SysInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal information (个人资料) — shown masked from the server, edited and saved. */
public class PersonInfoTest extends CenterTestBase {

	@Test
	public void editGenderAddressAndContactSavesOnServer() throws Exception {
		login();
		verify(true);
		PersonInfoActivity info = start(tapInCenter(R.id.grzl), PersonInfoActivity.class).get();
		waitUntil(() -> text(info, R.id.txtName).equals("张*"));
		assertEquals("420***********1232", text(info, R.id.txtIdentityNO));
		// Card numbers keep four digits at each end; the ID number keeps three at the start and
		// four at the end.
		assertEquals("6225********5678", text(info, R.id.txtBankNO));
		assertEquals("138*****000", text(info, R.id.txtPhoneNO));
		assertEquals("男", text(info, R.id.txtGender));
		assertEquals("修改", text(info, R.id.btnRenZheng));

		TextView gender = (TextView) info.findViewById(R.id.txtGender);
		gender.performClick();
		// The options live in a PopupWindow stored as the view's tag; row 1 turns "男" into "女".
		ListView options = (ListView) ((PopupWindow) gender.getTag()).getContentView();
		options.performItemClick(null, 1, 1);
		assertEquals("女", text(info, R.id.txtGender));
		type(info, R.id.txtAddress, "武汉市洪山区珞喻路1号");
		type(info, R.id.txtContactsName, "李四");
		type(info, R.id.txtContactsRelation, "配偶");
		type(info, R.id.txtContactsTel, "13900000000");
		tap(info.getWindow().getDecorView(), "提交");
		waitToast("保存数据成功");
		assertTrue(info.isFinishing());
		// The server stores the gender as the number 2, while the screen shows text.
		assertEquals(2, demo.info.get("Gender"));
		assertEquals("武汉市洪山区珞喻路1号", demo.info.get("Address"));
		// Email was never typed, so the value from the profile is sent back unchanged.
		assertEquals("demo@example.com", demo.info.get("Email"));
		assertEquals("李四", demo.info.get("EmergencyContactName"));
		assertEquals("配偶", demo.info.get("EmergencyRelation"));
		assertEquals("13900000000", demo.info.get("EmergencyContactPhone"));
	}

	@Test
	public void formChecksInOrder() throws Exception {
		login();
		ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		PersonInfoActivity info = c.get();
		waitUntil(() -> text(info, R.id.txtEmail).equals("demo@example.com"));
		// Binding is refused while the real name is unverified.
		click(info.findViewById(R.id.btnBangDing));
		waitToast("请先完成实名认证");

		type(info, R.id.txtEmail, "demo@");
		click(info.findViewById(R.id.btnOk));
		waitToast(info.getString(R.string.zrf_mail_wrong));
		type(info, R.id.txtEmail, "demo@example.com");
		click(info.findViewById(R.id.btnOk));
		// A well-formed email gets past the format check, but the unverified profile still blocks
		// saving.
		waitToast("请先完善资料！");

		verify(false);
		// The profile is cached, so it must be reset before the resume reloads it; otherwise the
		// screen would keep the unverified data.
		SysInterface.User.reset();
		c.pause().resume();
		waitUntil(() -> text(info, R.id.txtName).equals("张*"));
		click(info.findViewById(R.id.btnOk));
		waitToast("请先绑定银行卡！");

		verify(true);
		SysInterface.User.reset();
		c.pause().resume();
		waitUntil(() -> !text(info, R.id.txtBankNO).isEmpty());
		// the gender list closed by a tap outside it, nothing chosen
		info.findViewById(R.id.txtGender).performClick();
		((PopupWindow) info.findViewById(R.id.txtGender).getTag()).dismiss();
		// each empty field in turn (email emptied: an empty one passes the format check)
		type(info, R.id.txtEmail, "");
		// The arrays line up index by index. Each click reports the first empty field, which then
		// gets a value so the next click moves on. Index 1 is the email, which needs a valid
		// address rather than "x".
		String[] toasts = {"联系地址不能为空！", "电子邮件不能为空！", "姓名不能为空！", "关系不能为空！", "电话不能为空！"};
		int[] fields = {R.id.txtAddress, R.id.txtEmail, R.id.txtContactsName, R.id.txtContactsRelation, R.id.txtContactsTel};
		for (int i = 0; i < fields.length; i++) {
			click(info.findViewById(R.id.btnOk));
			waitToast(toasts[i]);
			type(info, fields[i], i == 1 ? "demo@example.com" : "x");
		}
		// The telephone was filled last but never submitted, so no save ever reached the server.
		assertEquals(null, demo.info.get("Address"));
	}
}
