/*
 * Hooks ActivityBase into AndroidAnnotations: its setup hooks do nothing, and once views are bound
 * initTitle finds the title view and then calls the subclass's afterView.
 */
package com.ixvenor.zcf.annotations;

import android.os.Bundle;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.ActivityBase;
import com.ixvenor.zcf.views.ComTitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class AnnotaionActivityBase extends ActivityBase {

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {

	}
	
	/**
	 * Doesn't call super.superInit, unlike CustomTitleActivity.
	 */
	@Override
	protected void superInit() {
		
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) throws Exception {

	}

	@AfterViews
	protected void initTitle() {
		// Exceptions from the cast or from afterView are printed and swallowed, so a setup failure
		// doesn't crash the activity.
		try {
			title = (ComTitleView) findViewById(R.id.title);
			afterView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	protected abstract void afterView();

}
