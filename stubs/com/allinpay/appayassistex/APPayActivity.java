// Stand-in for the Allinpay payment screen. Nothing is paid: it closes at once and answers the
// extra "result" = {"allinpay_pay_res":"allinpay_pay_cancel"}.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class APPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("result", "{\"allinpay_pay_res\":\"allinpay_pay_cancel\"}");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
