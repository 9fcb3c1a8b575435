/*
 * Reads HouseType, HouseID and PayFlag from the launching intent, each 0 when absent, and passes
 * them under the same keys to the order-creation fragment it shows.
 */
package com.ixvenor.zcf.module.house;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

/**
 * 创建楼盘认购订单
 */
public class ActivityHouseBuyBuildOrder extends CustomTitleActivity {
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		int mHouseType = getIntent().getIntExtra("HouseType", 0);
		int mHouseID = getIntent().getIntExtra("HouseID", 0);
		int mPayFlag = getIntent().getIntExtra("PayFlag", 0);
		
		Bundle mBundle = new Bundle();
		mBundle.putInt("HouseType", mHouseType);
		mBundle.putInt("HouseID", mHouseID);
		mBundle.putInt("PayFlag", mPayFlag);
		
		startNewFragment(new FragmentHouseBuyOrder_Create(), mBundle, false);
	}
	
	
}
