// Stand-in for the Allinpay payment SDK's starter (com.allinpay.appayassistex.APPayAssistEx). It
// opens the stand-in pay screen (APPayActivity) for request code 1356; that screen never pays.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

public class APPayAssistEx {

	private static final int REQUEST_CODE = 1356;

	public static void startPay(Activity activity, String payData, String mode) {
		Intent intent = new Intent(activity, APPayActivity.class);
		intent.putExtra("payData", payData);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
