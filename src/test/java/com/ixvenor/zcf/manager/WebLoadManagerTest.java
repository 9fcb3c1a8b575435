package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.bean.Account;
import com.ixvenor.zcf.bean.MyPlan;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The older managers: FinalHttp with the params and token, raw bodies into beans, failures as OnError. */
public class WebLoadManagerTest extends AppTestBase {

	/** Records the listener's calls; the result is kept. */
	static class Recorder<T> implements AbstractWebLoadManager.OnWebLoadListener<T> {
		final List<String> calls = new ArrayList<String>();
		T result;

		public void OnStart() {
		}

		public void OnError(String error) {
			calls.add("error " + error);
		}

		public void OnSucceed() {
		}

		public void OnEnd(T r) {
			result = r;
			calls.add("end");
		}

		public void OnRequestEnd() {
			calls.add("requestEnd");
		}
	}

	@Test
	public void myPlansWithParams() throws Exception {
		login("13800000000");
		MyPlanManager manager = new MyPlanManager();
		Recorder<List<MyPlan>> r = new Recorder<List<MyPlan>>();
		manager.setOnWebLoadListener(r);
		manager.loadMyPlan("13800000000", 1, 1, "paid");
		waitUntil(() -> r.calls.contains("requestEnd"));
		assertEquals("[end, requestEnd]", r.calls.toString());
		// the user's paid orders, newest first, offset 1 and limit 1
		assertEquals(1, r.result.size());
		assertEquals("东湖景观房 第1期", r.result.get(0).getName());
		assertEquals(1, r.result.get(0).getOrderId());
	}

	@Test
	public void failedAnswer() throws Exception {
		login("13800000000");
		AccountManager manager = new AccountManager();
		Recorder<Account> r = new Recorder<Account>();
		manager.setOnWebLoadListener(r);
		// another user's account: refused
		manager.getAccountData("13900000000");
		waitUntil(() -> r.calls.contains("requestEnd"));
		assertEquals("[error 401, requestEnd]", r.calls.toString());
		// the host refuses the connection: "-2"
		server.stop();
		r.calls.clear();
		manager.getAccountData("13800000000");
		waitUntil(() -> r.calls.contains("requestEnd"));
		assertEquals("[error -2, requestEnd]", r.calls.toString());
	}
}
