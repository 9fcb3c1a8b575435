/*
 * Drives the password screens opened from the password-manage dialog of the personal center and
 * checks their effects on the stub server's demo user. The first test changes the login password,
 * which is checked by logging in on the server with the new and old ones, and sets the finance
 * password, which is stored as Store.md5 of the new value. It then recovers the finance password
 * with the SMS code the server last issued, after one wrong code. The second test runs each form's
 * checks on one screen, refilling the three fields for each case, and confirms the stored
 * passwords are untouched.
 */
package com.ixvenor.zcf.module.passw;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.settings.CenterTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 密码管理 — change the login password, set/change the finance password, recover it by SMS code. */
public class PasswordsTest extends CenterTestBase {

	/**
	 * Sets the view of ids[i] to values[i]; there must be at least as many values as ids.
	 */
	private void fill(View screen, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Test
	public void changeLoginAndFinancePasswordsThenRecoverFinance() throws Exception {
		login();
		// The manage dialog stays open and is reused for all three actions below.
		HomeFundActivity home = tapInCenter(R.id.mmgl);
		Dialog manage = ShadowDialog.getLatestDialog();
		assertTrue(manage instanceof PasswordManageDialog && manage.isShowing());

		manage.findViewById(R.id.xgdlmm).performClick();
		ModifyPasswordActivity login = start(home, ModifyPasswordActivity.class).get();
		View root = login.getWindow().getDecorView();
		fill(root, new int[] {R.id.jmm, R.id.xmm, R.id.qrmm}, "123456", "abc12345", "abc12345");
		tap(root, "提交");
		waitToast("修改成功！");
		assertTrue(login.isFinishing());
		// The new password logs in on the server, while the old one now gives null.
		assertNotNull(server.state().login(demo.phone, "abc12345"));
		assertEquals(null, server.state().login(demo.phone, "123456"));

		// no finance password yet: any old one is taken
		manage.findViewById(R.id.xgcwmm).performClick();
		MoFinancePasswordActivity finance = start(home, MoFinancePasswordActivity.class).get();
		root = finance.getWindow().getDecorView();
		fill(root, new int[] {R.id.jcwmm, R.id.xcwmm, R.id.qrmm}, "000000", "654321", "654321");
		tap(root, "提交");
		waitToast("修改成功！");
		assertEquals(Store.md5("654321"), demo.financePassword);

		manage.findViewById(R.id.zhcwmm).performClick();
		FindFinancePasswordActivity find = start(home, FindFinancePasswordActivity.class).get();
		// The masked phone appears only after the user's data loads.
		waitUntil(() -> "138*****000".equals(((TextView) find.findViewById(R.id.bdsj)).getText().toString()));
		click(find.findViewById(R.id.hqyzm));
		waitToast("获取验证码成功,请注意查收短信验证码");
		// The wrong code is picked to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		String code = server.state().lastCode(demo.phone);
		fill(find.getWindow().getDecorView(), new int[] {R.id.sryzm, R.id.xmm, R.id.qrxmm},
				code.equals("000000") ? "111111" : "000000", "112233", "112233");
		click(find.findViewById(R.id.bt_tj));
		waitToast("验证码不正确");
		// A rejected code leaves the finance password as it was.
		assertEquals(Store.md5("654321"), demo.financePassword);
		((TextView) find.findViewById(R.id.sryzm)).setText(code);
		click(find.findViewById(R.id.bt_tj));
		waitToast("修改成功！");
		assertTrue(find.isFinishing());
		assertEquals(Store.md5("112233"), demo.financePassword);
	}

	@Test
	public void passwordFormChecksAndWrongOldPassword() throws Exception {
		login();
		View login = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get().getWindow().getDecorView();
		int[] ids = {R.id.jmm, R.id.xmm, R.id.qrmm};
		// Each row holds the three field values and the toast expected; the last one has an old
		// password that is not the user's.
		String[][] cases = {{"123456", "12345", "123456", "新密码不能小于6位数"},
				{"123456", "123456", "12345", "确认密码不能小于6位数"},
				{"123456", "1234567", "7654321", "新密码与确认密码不一致"},
				{"", "1234567", "1234567", "旧密码不能为空！"},
				{"654321", "1234567", "1234567", "修改失败！"}};
		for (String[] c : cases) {
			fill(login, ids, c[0], c[1], c[2]);
			tap(login, "提交");
			waitToast(c[3]);
		}
		// None of the cases changed the stored login password.
		assertEquals(Store.md5("123456"), demo.password);

		// A finance password is set directly in the store so that the old-password check has
		// something to compare with.
		demo.financePassword = Store.md5("654321");
		View finance = Robolectric.buildActivity(MoFinancePasswordActivity.class).setup().get().getWindow().getDecorView();
		ids = new int[] {R.id.jcwmm, R.id.xcwmm, R.id.qrmm};
		String[][] financeCases = {{"654321", "12345", "123456", "新财务密码不能小于6位数"},
				{"654321", "123456", "12345", "确认财务密码不能小于6位数"},
				{"654321", "123456", "123457", "新财务密码与确认财务密码不一致"},
				{"", "123456", "123456", "旧密码不能为空！"},
				{"111111", "123456", "123456", "原财务密码错误"}};
		for (String[] c : financeCases) {
			fill(finance, ids, c[0], c[1], c[2]);
			tap(finance, "提交");
			waitToast(c[3]);
		}
		// No case changed the stored finance password.
		assertEquals(Store.md5("654321"), demo.financePassword);
	}
}
