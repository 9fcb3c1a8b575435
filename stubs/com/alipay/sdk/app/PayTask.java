// Stand-in for the Alipay SDK's payment task (com.alipay.sdk.app.PayTask). No payment can be made:
// pay() answers as Alipay does when the payer leaves the cashier, result status 6001, not paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's result form: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
