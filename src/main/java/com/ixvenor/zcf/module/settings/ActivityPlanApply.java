/*
 * Hosts the plan application form: after the base setup, it opens FragmentPlanApply_Add through
 * startNewFragment and adds no listeners of its own.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

public class ActivityPlanApply extends CustomTitleActivity {

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		super.startNewFragment(new FragmentPlanApply_Add(), null, false);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

}
