/*
 * Sends change requests for the real name and the bank card. It checks that the server records
 * them as pending applications while the verified profile stays as it was. request asserts a
 * single stored application of the given kind with two pictures attached. Each side of the ID card
 * is picked separately with pickPictures and a count of 1, so each result comes back as plain data
 * rather than clip data.
 */
package com.ixvenor.zcf.module.settings;

import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.ApplyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Change requests for the real name and the bank card, sent with both sides of the ID card (AgentVersions1_1). */
public class KeyInfoChangeTest extends CenterTestBase {

	private ApplyApi.Application request(String kind) {
		List<ApplyApi.Application> all = server.state().applications;
		assertEquals(1, all.size());
		assertEquals(kind, all.get(0).kind);
		// Two pictures are expected: the front and the back of the ID card.
		assertEquals(2, all.get(0).pictures.size());
		return all.get(0);
	}

	@Test
	public void requestRealNameChange() throws Exception {
		login();
		verify(false);
		PersonKeyInfoIDCardActivity a = Robolectric.buildActivity(PersonKeyInfoIDCardActivity.class).setup().get();
		fill(a, R.id.txtRealName, "李四", R.id.txtIdentityNO, "420102198506120011");
		click(a.findViewById(R.id.btnOk));
		// The front picture is checked before anything else is sent, so this toast appears even
		// though name and number are filled.
		waitToast("身份证正面图像不能为空！");

		pickPictures(a, a.findViewById(R.id.imgIDCardPositive), 1);
		pickPictures(a, a.findViewById(R.id.imgIDCardBack), 1);
		click(a.findViewById(R.id.btnOk));
		waitToast("保存成功！");
		assertTrue(a.isFinishing());
		ApplyApi.Application r = request("realname");
		assertEquals("李四", r.fields.get("RealName"));
		// The request carries the new name and number as typed, not the values held in the
		// profile.
		assertEquals("420102198506120011", r.fields.get("IdentityNo"));
		// a request for review: the profile keeps the verified name
		assertEquals("张三", demo.info.get("RealName"));
	}

	@Test
	public void requestBankCardChange() throws Exception {
		login();
		verify(true);
		PersonKeyInfoBankActivity a = Robolectric.buildActivity(PersonKeyInfoBankActivity.class).setup().get();
		// verify(true) put the old card in the profile; the text starts with its first digits once
		// the screen has loaded it.
		waitUntil(() -> text(a, R.id.txtOldBankNO).startsWith("原银行卡号：6225"));
		assertTrue(visibleTexts(a).contains("姓　　名　：张*"));
		assertEquals("招商银行", text(a, R.id.txtBankName));

		choose(a.findViewById(R.id.txtBankName), 0);
		// The test reads back whichever bank row 0 yields instead of assuming its name. It reuses
		// that name as the branch prefix and as the expected Cardholder.
		String bank = text(a, R.id.txtBankName);
		fill(a, R.id.txtBankFullname, bank + "武汉光谷支行", R.id.txtBankNO, "6222020200998877665");
		pickPictures(a, a.findViewById(R.id.imgIDCardPositive), 1);
		pickPictures(a, a.findViewById(R.id.imgIDCardBack), 1);
		click(a.findViewById(R.id.btnOk));
		waitToast("保存成功！");
		ApplyApi.Application r = request("bankcard");
		assertEquals(bank, r.fields.get("Cardholder"));
		assertEquals("6222020200998877665", r.fields.get("BankCardNo"));
		// The profile keeps the old card number; the new one exists only in the pending request.
		assertEquals("6225880212345678", demo.info.get("RewardAccount"));
	}
}
