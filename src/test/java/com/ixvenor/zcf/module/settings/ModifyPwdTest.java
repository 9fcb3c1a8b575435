/*
 * Exercises both password screens through the shared submit helper. submit fills the old, new and
 * confirm fields from IDS, taps the title-bar button and waits for a toast. Each sequence runs the
 * form's checks one after another until a valid submission succeeds. The test then reads the
 * server state: the login test logs in with the new and the old password, and the finance test
 * compares the stored md5.
 */
package com.ixvenor.zcf.module.settings;

import android.view.View;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.ext.SysInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The older password screens: the login password (ChangePassword) and the finance password (PassWordModify). */
public class ModifyPwdTest extends CenterTestBase {

	/**
	 * Both screens use these three ids in old, new, confirm order, which is the order submit fills
	 * them in.
	 */
	private static final int[] IDS = {R.id.et_oldpwd, R.id.et_newpwd, R.id.et_comfirpwd};

	@Test
	public void changeLoginPassword() throws Exception {
		login();
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		assertTrue(visibleTexts(a).contains("修改登录密码"));
		// An empty old password is caught first; the mismatch is caught on the next try even
		// though the old password is right.
		submit(a, IDS, "", "abc12345", "abc12345", "旧密码不能为空");
		submit(a, IDS, "123456", "abc12345", "abc12346", "两次输入的密码不一致");
		// A wrong old password passes the local checks, is refused by the server, and the screen
		// stays open.
		submit(a, IDS, "654321", "abc12345", "abc12345", "旧密码不正确");
		assertFalse(a.isFinishing());
		submit(a, IDS, "123456", "abc12345", "abc12345", "修改密码成功！");
		assertTrue(a.isFinishing());
		// login returns non-null only for the current password, so the old one must now fail.
		assertNotNull(server.state().login(demo.phone, "abc12345"));
		assertNull(server.state().login(demo.phone, "123456"));
	}

	@Test
	public void setThenChangeFinancePassword() throws Exception {
		login();
		ModifyPwdTradeActivity set = Robolectric.buildActivity(ModifyPwdTradeActivity.class).setup().get();
		waitUntil(() -> visibleTexts(set).contains("设置财务密码"));
		// With no finance password set yet, the old-password row is hidden, so every submit here
		// passes an empty old value.
		assertEquals(View.GONE, set.findViewById(R.id.group_oldpwd).getVisibility());
		// "24681" has five digits and fails the six-digit rule. "123456" is the login password
		// accepted above, so it is refused next.
		submit(set, IDS, "", "24681", "24681", "要设置的密码必须是6位数字");
		submit(set, IDS, "", "123456", "123456", "财务密码不能与登录密码相同");
		submit(set, IDS, "", "246810", "246810", "保存密码成功！");
		assertTrue(set.isFinishing());
		assertEquals(Store.md5("246810"), demo.financePassword);

		// the profile is cached for two minutes; a fresh one shows the password as set
		SysInterface.User.reset();
		// After the cached profile is reset, the same screen shows its change mode and demands the
		// old finance password.
		ModifyPwdTradeActivity change = Robolectric.buildActivity(ModifyPwdTradeActivity.class).setup().get();
		waitUntil(() -> visibleTexts(change).contains("修改财务密码"));
		submit(change, IDS, "", "135790", "135790", "旧密码不能为空");
		submit(change, IDS, "111111", "135790", "135790", "旧财务密码不正确");
		submit(change, IDS, "246810", "135790", "135790", "保存密码成功！");
		assertEquals(Store.md5("135790"), demo.financePassword);
	}
}
