/*
 * Shows the order-list fragment, passing no arguments, after the base class's component setup.
 */
package com.ixvenor.zcf.module.house;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

/**
 * 我的认购订单
 */
public class ActivityHouseBuyMyOrders extends CustomTitleActivity {
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		
		startNewFragment(new FragmentHouseBuyOrder_List(), null, false);
	}

}
