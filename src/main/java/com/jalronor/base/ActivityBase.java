/*
 * onCreate calls the hooks in a fixed order, so views found in IntialComponent exist when
 * IntialListener attaches handlers to them.
 */
package com.jalronor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity made of the layout getViewId(): once it is set, superInit, IntialComponent,
 * IntialListener, then OnLoad run.
 */
public abstract class ActivityBase extends FragmentActivity {

	public abstract int getViewId();

	protected void superInit() {
	}

	protected void OnLoad() {
	}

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
		// A view id of 0 skips setContentView, for subclasses that set their own content.
		if (getViewId() != 0) {
			setContentView(getViewId());
		}
		superInit();
		try {
			IntialComponent(savedInstanceState);
			IntialListener(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		OnLoad();
	}
}
