// Stand-in for the UnionPay payment SDK's starter (com.unionpay.UPPayAssistEx). It opens the given
// pay screen for a result; the stand-in screen (com.unionpay.uppay.PayActivity) never pays.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/**
	 * The caller's onActivityResult gets this request code (any code but the Allinpay one).
	 */
	private static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
