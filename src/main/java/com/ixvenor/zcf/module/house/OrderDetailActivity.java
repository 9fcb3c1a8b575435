/*
 * Shows the order-detail screen by giving CustomTitleActivity the build_activity_order_detail
 * layout; the component and listener setup hooks only defer to the base class.
 */
package com.ixvenor.zcf.module.house;

import android.os.Bundle;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;

public class OrderDetailActivity extends CustomTitleActivity {
	@Override
	protected int getLayoutResId() {
		return R.layout.build_activity_order_detail;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}
}
