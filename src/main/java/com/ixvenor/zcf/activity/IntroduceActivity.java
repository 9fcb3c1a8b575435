/*
 * Introduction screen with five radio buttons above a web view. The button id from the launch
 * intent is pre-checked, and any click loads a page under the app's base URL.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;

public class IntroduceActivity extends OldActivityBase implements
		View.OnClickListener {
	private RadioGroup group;
	private RadioButton r_zr, r_3h, r_xkj, r_gjc, r_zrxy;
	private int checkedId;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		// -1 when the extra is absent; RadioGroup.check(-1) then clears the selection.
		checkedId = getIntent().getIntExtra("checkedId", -1);
		group = (RadioGroup) findViewById(R.id.group);
		webView = (WebView) findViewById(R.id.webView1);
		group.check(checkedId);
		r_zr = (RadioButton) findViewById(R.id.r_zr);
		r_3h = (RadioButton) findViewById(R.id.r_3h);
		r_xkj = (RadioButton) findViewById(R.id.r_xkj);
		r_gjc = (RadioButton) findViewById(R.id.r_gjc);
		r_zrxy = (RadioButton) findViewById(R.id.r_zrxy);
		r_zr.setOnClickListener(this);
		r_3h.setOnClickListener(this);
		r_xkj.setOnClickListener(this);
		r_gjc.setOnClickListener(this);
		r_zrxy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url = AppContext.getBaseUrl() + "/";
		// checkedId is fixed in onCreate and the switch has only a default branch, so every click
		// loads the base URL plus a slash, whichever button was pressed.
		switch (checkedId) {
		default:
			webView.loadUrl(url);
		}
	}
}
