/*
 * Hosts PlanDetailFragmentNew_ in R.id.content under a fixed title, replaces the title with the
 * text the fragment reports, and stops the fragment's lefttime when the activity is destroyed.
 */
package com.ixvenor.zcf.activity;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.PlanDetailFragmentNew;
import com.ixvenor.zcf.fragment.PlanDetailFragmentNew_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class PlanDetailActivityNew extends AnnotaionActivityBase {

	@Override
	public int getViewId() {
		return R.layout.baseactivity;
	}

	PlanDetailFragmentNew fragment;

	@Override
	protected void afterView() {
		title.init(true, "凑钱计划详情");
		fragment = new PlanDetailFragmentNew_();
		this.replace(R.id.content, fragment);
		fragment.setOnGetResultEndListener(new PlanDetailFragmentNew.OnGetResultEndListener() {

			@Override
			public void onResultEnd(String title) {
				// Concatenating with "" means a null title is shown as the text "null" instead of
				// passing null to init.
				PlanDetailActivityNew.this.title.init(true, title+"");
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both null checks are needed: afterView may not have run, and the fragment may not have
		// created lefttime yet.
		if(fragment!=null&&fragment.lefttime!=null){
			fragment.lefttime.cancel();
		}
	}

}
