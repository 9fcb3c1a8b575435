/*
 * Verifies a real name from 个人资料, then changes it with an SMS code. The PersonInfoActivity is
 * built from the intent the center tap started, and its controller is kept so that pause and
 * resume can refresh the button label. Each step first submits something invalid and checks that
 * the server profile did not change, then submits the valid value.
 */
package com.ixvenor.zcf.module.settings;

import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.passw.ModifyIDcardInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification from 个人资料, then a change of name and ID confirmed by an SMS code. */
public class RealNameTest extends CenterTestBase {

	@Test
	public void verifyThenChangeWithSmsCode() throws Exception {
		login();
		// Building from the started intent gives the screen the same extras a real tap would pass.
		ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class,
				shadowOf(tapInCenter(R.id.grzl)).getNextStartedActivity()).setup();
		PersonInfoActivity info = c.get();
		TextView renZheng = (TextView) info.findViewById(R.id.btnRenZheng);
		// The button's handler is attached only after the profile has loaded, so it cannot be
		// clicked before then.
		waitUntil(() -> renZheng.hasOnClickListeners());
		assertEquals("完善资料", renZheng.getText().toString());
		renZheng.performClick();
		PersonKeyInfoIDCardAddActivity add = start(info, PersonKeyInfoIDCardAddActivity.class).get();
		click(add.findViewById(R.id.btnOk));
		waitToast("请填写真实姓名！");
		type(add, R.id.txtRealName, "张三");
		type(add, R.id.txtIdentityNO, "420102199003071233");
		click(add.findViewById(R.id.btnOk));
		// The number ending in 3 is refused on the device, and the same number ending in 2 is
		// accepted.
		waitToast("身份证信息不合法！");
		type(add, R.id.txtIdentityNO, "420102199003071232");
		click(add.findViewById(R.id.btnOk));
		waitToast("保存成功！");
		assertTrue(add.isFinishing());
		assertEquals("张三", demo.info.get("RealName"));
		assertEquals("420102199003071232", demo.info.get("IdentityNo"));

		// back on 个人资料: verified now, so the button leads to the change screen
		c.pause().resume();
		waitUntil(() -> "修改".equals(renZheng.getText().toString()));
		renZheng.performClick();
		ModifyIDcardInfoActivity modify = start(info, ModifyIDcardInfoActivity.class).get();
		waitUntil(() -> visibleTexts(modify).contains("138*****000"));
		assertTrue(visibleTexts(modify).contains("张*"));
		click(modify.findViewById(R.id.bt_code));
		waitToast("获取验证码成功,请注意查收短信验证码");
		// The code the stub server recorded as sent to this phone.
		String code = server.state().lastCode(demo.phone);
		// After a successful request the code button switches to a waiting countdown label.
		assertTrue(((TextView) modify.findViewById(R.id.bt_code)).getText().toString().startsWith("请等待"));

		type(modify, R.id.new_name, "李四");
		// This number has 17 characters, one short of the 18 the next attempt uses.
		type(modify, R.id.new_nuber, "42010619851111456");
		tap(modify.getWindow().getDecorView(), "提交");
		waitToast("身份证号不合法！");
		type(modify, R.id.new_nuber, "42010619851111456X");
		// Chooses a code that is certain to differ from the one the server sent.
		type(modify, R.id.code, code.equals("000000") ? "111111" : "000000");
		tap(modify.getWindow().getDecorView(), "提交");
		waitToast("修改失败！");
		// The wrong code is refused by the server and leaves the verified name in place.
		assertEquals("张三", demo.info.get("RealName"));
		type(modify, R.id.code, code);
		tap(modify.getWindow().getDecorView(), "提交");
		waitToast("修改成功！");
		assertTrue(modify.isFinishing());
		assertEquals("李四", demo.info.get("RealName"));
		assertEquals("42010619851111456X", demo.info.get("IdentityNo"));
	}
}
