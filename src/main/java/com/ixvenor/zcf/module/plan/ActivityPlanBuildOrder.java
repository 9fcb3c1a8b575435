/*
 * Opens the order-creation fragment and passes on the plan id it was given under the key ID.
 */
package com.ixvenor.zcf.module.plan;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

/**
 * 创建订单的 Activity
 *
 */
public class ActivityPlanBuildOrder extends CustomTitleActivity {

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		
		super.IntialComponent(savedInstanceState);
		
		// Defaults to 0 when the extra is missing. FragmentPlanOrder_Create gets it under the same
		// key.
		int mPlanId = getIntent().getIntExtra("ID", 0);
		
		Bundle mBundle = new Bundle();
		mBundle.putInt("ID", mPlanId);
		
		startNewFragment(new FragmentPlanOrder_Create(), mBundle, false);
	}
}
