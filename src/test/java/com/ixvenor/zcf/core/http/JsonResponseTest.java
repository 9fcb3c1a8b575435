/*
 * Checks how JsonResponse.onCompleted turns an HTTP code and body into either onSuccess or
 * onFailure. Recorder logs each branch as a string, and the test compares them in call order. Five
 * cases are covered: success, a server-reported failure, a missing success flag, a 400 with a
 * message, and a 500 whose body is not JSON.
 */
package com.ixvenor.zcf.core.http;

import com.ixvenor.zcf.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.json.JsonObject;

import static org.junit.Assert.assertEquals;

/** The response envelope every screen relies on. */
public class JsonResponseTest extends AppTestBase {

	/** Records which branch the envelope took. */
	static class Recorder extends JsonResponse {
		/**
		 * One entry is added per callback, so an index identifies which onCompleted call produced
		 * it.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onSuccess(JsonObject responseData) {
			// The "Data" field is optional; it becomes "" when absent.
			calls.add("success " + responseData.optString("Data", ""));
		}

		@Override
		public void onFailure(int httpCode, String errorText) {
			calls.add("failure " + httpCode + " " + errorText);
		}
	}

	@Test
	public void envelopeBranches() {
		Recorder r = new Recorder();
		r.onCompleted(200, "{\"IsSuccess\":true,\"Data\":\"x\"}");
		r.onCompleted(200, "{\"IsSuccess\":false,\"ErrorMessage\":\"余额不足\"}");
		// With HTTP 200 but no IsSuccess flag, the response counts as a failure and the fixed text
		// 未知错误 is used.
		r.onCompleted(200, "{\"Data\":\"no flag\"}");
		// For non-200 codes, the error text comes from the body's Message field.
		r.onCompleted(400, "{\"Message\":\"参数错误\"}");
		// A body that does not parse as JSON is passed on unchanged as the error text.
		r.onCompleted(500, "server down");
		assertEquals("success x", r.calls.get(0));
		assertEquals("failure 200 余额不足", r.calls.get(1));
		assertEquals("failure 200 未知错误", r.calls.get(2));
		assertEquals("failure 400 参数错误", r.calls.get(3));
		assertEquals("failure 500 server down", r.calls.get(4));
	}
}
