package com.ixvenor.zcf.reader;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.bean.PlanDetail;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The older readers: the URL from the host and the account, the envelope into beans, the failures. */
public class ReaderTest extends AppTestBase {

	/** Runs a reader as the older screens do and records which callback came. */
	private static List<String> run(com.jalronor.reader.base.ReaderBase reader) throws Exception {
		final List<String> calls = new ArrayList<String>();
		new ConnectionTast(RuntimeEnvironment.getApplication()).excute(reader, new ReaderCallBack() {
			@Override
			public void doSuccess(com.jalronor.reader.base.ReaderBase r) {
				calls.add("success");
			}

			@Override
			public void doFail(com.jalronor.reader.base.ReaderBase r) {
				calls.add("fail " + r.data.errorMessage);
			}

			@Override
			public void doException(int code, String msg) {
				calls.add("exception " + code);
			}
		});
		waitUntil(() -> !calls.isEmpty());
		return calls;
	}

	@Test
	public void userPathAndEnvelope() throws Exception {
		login("13800000000");
		GetMyOrderListReader orders = new GetMyOrderListReader("0", "2", "all");
		assertEquals(AppContext.getBaseUrl() + "/api/Users/13800000000/CFOrder/GetOrder", orders.getUrl());
		assertEquals("[success]", run(orders).toString());
		List<String> names = new ArrayList<String>();
		for (MyPlan p : orders.getOrderList()) {
			names.add(p.getName() + " " + p.getStatus());
		}
		// newest first, two of the user's three orders
		assertEquals("[汉口江景三居室 第2期 failed, 光谷新城两居室 第1期 paid]", names.toString());

		PlanReader plans = new PlanReader(3, 10);
		assertEquals(AppContext.getBaseUrl() + "/api/CfPlans1.1?offset=3&limit=10", plans.getUrl());
		assertEquals("[success]", run(plans).toString());
		List<String> planNames = new ArrayList<String>();
		for (PlanDetail p : plans.getPlanList()) {
			planNames.add(p.getName());
		}
		assertEquals("[东湖景观房 第1期, 南湖精装一居室]", planNames.toString());
	}

	@Test
	public void failures() throws Exception {
		// IsSuccess false: doFail with the server's text
		assertEquals("[fail 凑钱买房计划不存在]", run(new PlanDetailReader("999")).toString());
		// the account kept without a login: the user path answers 401
		AppPreference.I().setAccount("13800000000");
		assertEquals("[exception 401]", run(new GetMyOrderListReader("0", "10", "all")).toString());
		// the host unreachable
		server.stop();
		assertEquals("[exception -1]", run(new PlanReader(0, 10)).toString());
	}
}
