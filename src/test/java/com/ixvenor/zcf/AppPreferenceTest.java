package com.ixvenor.zcf;

import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.reader.LoginReader;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One account for both versions: what one login keeps, the other reads (AppPreference over AccessCtrl). */
public class AppPreferenceTest extends AppTestBase {

	@Test
	public void currentLoginSeenByOldCode() throws Exception {
		final List<Boolean> done = new ArrayList<Boolean>();
		AccessCtrl.login("13900000000", "123456", true, (ok, msg) -> done.add(ok));
		waitUntil(() -> !done.isEmpty());
		assertTrue(AppPreference.I().isLogin());
		assertEquals("13900000000", AppPreference.I().getAccount());
		OperationResult token = ZrzbUtils.getOperationResult();
		assertEquals("bearer", token.getToken_type());
		// the old logout drops the token and keeps the stored account
		AppPreference.I().setLogin(false);
		assertFalse(AppPreference.I().isLogin());
		assertEquals("13900000000", AppPreference.I().getAccount());
	}

	@Test
	public void oldLoginSeenByCurrentCode() throws Exception {
		final List<OperationResult> results = new ArrayList<OperationResult>();
		// as activity.LoginActivity.toLogin does
		new ConnectionTast(RuntimeEnvironment.getApplication()).excute(new LoginReader("13700000000", "123456"), new ReaderCallBack() {
			@Override
			public void doSuccess(ReaderBase reader) {
				results.add(((LoginReader) reader).getResult());
				AppPreference.I().setAccount("13700000000");
				AppPreference.I().setLogin(true);
			}
		});
		waitUntil(() -> !results.isEmpty());
		assertFalse(results.get(0).getAccess_token().isEmpty());
		assertEquals("13700000000", AccessCtrl.getUser());
		// kept in the store: read again after the cache is dropped, as on the next start
		AccessCtrl.reset(false);
		assertEquals("13700000000", AccessCtrl.getUser());
	}
}
