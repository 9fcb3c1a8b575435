package com.jalronor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity made of the layout getViewId(); IntialComponent then IntialListener run once it is
 * set.
 */
public abstract class ActivityBase extends FragmentActivity {

	public abstract int getViewId();

	public void IntialComponent(Bundle savedInstanceState) throws Exception {
	}

	public void IntialListener(Bundle savedInstanceState) throws Exception {
	}

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getViewId() != 0) {
			setContentView(getViewId());
		}
		try {
			IntialComponent(savedInstanceState);
			IntialListener(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
