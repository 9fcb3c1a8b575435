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

	@Test
	public void changeLoginPassword() throws Exception {
		login();
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(visibleTexts(a).contains("修改登录密码"));
		type(a, R.id.et_newpwd, "abc12345");
		type(a, R.id.et_comfirpwd, "abc12345");
		tap(root, "提交");
		waitToast("旧密码不能为空");

		type(a, R.id.et_oldpwd, "123456");
		type(a, R.id.et_comfirpwd, "abc12346");
		tap(root, "提交");
		waitToast("两次输入的密码不一致");

		type(a, R.id.et_oldpwd, "654321");
		type(a, R.id.et_comfirpwd, "abc12345");
		tap(root, "提交");
		waitToast("旧密码不正确");
		assertFalse(a.isFinishing());

		type(a, R.id.et_oldpwd, "123456");
		tap(root, "提交");
		waitToast("修改密码成功！");
		assertTrue(a.isFinishing());
		assertNotNull(server.state().login(demo.phone, "abc12345"));
		assertNull(server.state().login(demo.phone, "123456"));
	}

	@Test
	public void setThenChangeFinancePassword() throws Exception {
		login();
		ModifyPwdTradeActivity set = Robolectric.buildActivity(ModifyPwdTradeActivity.class).setup().get();
		View root = set.getWindow().getDecorView();
		waitUntil(() -> visibleTexts(set).contains("设置财务密码"));
		assertEquals(View.GONE, set.findViewById(R.id.group_oldpwd).getVisibility());
		type(set, R.id.et_newpwd, "24681");
		type(set, R.id.et_comfirpwd, "24681");
		tap(root, "提交");
		waitToast("要设置的密码必须是6位数字");
		type(set, R.id.et_newpwd, "123456");
		type(set, R.id.et_comfirpwd, "123456");
		tap(root, "提交");
		waitToast("财务密码不能与登录密码相同");
		type(set, R.id.et_newpwd, "246810");
		type(set, R.id.et_comfirpwd, "246810");
		tap(root, "提交");
		waitToast("保存密码成功！");
		assertTrue(set.isFinishing());
		assertEquals(Store.md5("246810"), demo.financePassword);

		// the profile is cached for two minutes; a fresh one shows the password as set
		SysInterface.User.reset();
		ModifyPwdTradeActivity change = Robolectric.buildActivity(ModifyPwdTradeActivity.class).setup().get();
		View again = change.getWindow().getDecorView();
		waitUntil(() -> visibleTexts(change).contains("修改财务密码"));
		type(change, R.id.et_newpwd, "135790");
		type(change, R.id.et_comfirpwd, "135790");
		tap(again, "提交");
		waitToast("旧密码不能为空");
		type(change, R.id.et_oldpwd, "111111");
		tap(again, "提交");
		waitToast("旧财务密码不正确");
		type(change, R.id.et_oldpwd, "246810");
		tap(again, "提交");
		waitToast("保存密码成功！");
		assertEquals(Store.md5("135790"), demo.financePassword);
	}
}
