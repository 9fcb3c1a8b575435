/*
 * Hosts the plan detail fragment, copying PLAN_ID and IS_NEW from the launching intent into the
 * fragment's arguments. PlanListActivity sets both extras.
 */
package com.ixvenor.zcf.module.plan;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

/**计划详情Activity
 * 
 *
 */
public class ActivityPlanDetail extends CustomTitleActivity {

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		
		super.IntialComponent(savedInstanceState);

		
		// PLAN_ID defaults to 0. IS_NEW is null when the caller did not set it, and is passed on
		// as is.
		int mPlanId = getIntent().getIntExtra("PLAN_ID", 0);
		String mIsNew = getIntent().getStringExtra("IS_NEW");
		
		Bundle mBundle = new Bundle();
		mBundle.putInt("PLAN_ID", mPlanId);
		mBundle.putString("IS_NEW", mIsNew);
		
		startNewFragment(new FragmentPlanDetail_Main(), mBundle, false);
	}
	
}
