/*
 * Binds a bank card through PersonKeyInfoBankAddActivity, started from the center item yhkgl, for
 * a user whose real name is verified but who has no card yet. Before opening the screen, the test
 * sets the server-side finance password to the md5 of 666666. It then checks the masked identity,
 * the bank picker and the help dialog's page. Finally, a wrong finance password must leave the
 * account unset, while the right one stores bank, number and branch name and closes the screen.
 */
package com.ixvenor.zcf.module.settings;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.dialog.SimpleWebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind a bank card (bank picker, help page with bank phones, finance password checked by the server). */
public class BankCardTest extends CenterTestBase {

	@Test
	public void pickBankAndBindWithFinancePassword() throws Exception {
		login();
		verify(false);
		demo.financePassword = Store.md5("666666");
		PersonKeyInfoBankAddActivity bank = start(tapInCenter(R.id.yhkgl), PersonKeyInfoBankAddActivity.class).get();
		// The masked name appears only after the profile has loaded from the server, so it is the
		// signal that the screen is ready.
		waitUntil(() -> visibleTexts(bank).contains("姓　　名　：张*"));
		assertTrue(visibleTexts(bank).contains("身份证号　：420***********1232"));

		bank.findViewById(R.id.txtBankName).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView banks = (ListView) picker.findViewById(R.id.mListView);
		// Row 4 of the picker is the bank checked here; clicking it must close the dialog and copy
		// the name into txtBankName.
		assertEquals("招商银行", banks.getItemAtPosition(4).toString());
		banks.performItemClick(null, 4, 4);
		assertFalse(picker.isShowing());
		assertEquals("招商银行", ((TextView) bank.findViewById(R.id.txtBankName)).getText().toString());

		bank.findViewById(R.id.txtHelp).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof SimpleWebDialog && help.isShowing());
		assertTrue(visibleTexts(help.getWindow().getDecorView()).contains("银行电话"));
		assertTrue(shadowOf(webView(help.getWindow().getDecorView())).getLastLoadedUrl().endsWith("/Mobile/BankCard.html"));
		// The web view under Robolectric only records the URL, so the page is fetched straight
		// from the stub server to confirm it carries the phone-call link.
		try (InputStream in = new URL(server.baseUrl() + "/Mobile/BankCard.html").openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("agent.callPhone('95555')"));
		}
		help.dismiss();

		type(bank, R.id.txtBankFullname, "招商银行武汉分行");
		type(bank, R.id.txtBankNO, "6225880212345678");
		type(bank, R.id.txtFinancepw, "123456");
		click(bank.findViewById(R.id.btnOk));
		waitToast("财务密码错误");
		// RewardAccount stays absent after the wrong password, so the server refused before
		// writing any account field.
		assertEquals(null, demo.info.get("RewardAccount"));
		type(bank, R.id.txtFinancepw, "666666");
		click(bank.findViewById(R.id.btnOk));
		waitToast("保存成功！");
		assertTrue(bank.isFinishing());
		assertEquals("招商银行", demo.info.get("RewardAccountBank"));
		assertEquals("6225880212345678", demo.info.get("RewardAccount"));
		assertEquals("招商银行武汉分行", demo.info.get("RewardAccountName"));
	}
}
