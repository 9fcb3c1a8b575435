/*
 * Submits house-for-sale information by opening FragmentSellHouse_Add through startNewFragment
 * after the base setup; listener setup only calls the base class.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

/**   
 * 功能描述：提交卖房信息
 * 文件名：ActivitySellHouse.java   
 */

public class ActivitySellHouse extends CustomTitleActivity{
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		super.startNewFragment(new FragmentSellHouse_Add(), null, false);
	}
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

}
