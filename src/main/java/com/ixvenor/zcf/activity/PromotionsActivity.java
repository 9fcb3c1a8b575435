/*
 * Shows PromotionsListFragment_ in R.id.content under the title "活动奖励". It closes itself when a
 * child activity started with QuestCode.TO_HUODONG returns QuestCode.HUODONG_TO_PLAN.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.PromotionsListFragment;
import com.ixvenor.zcf.fragment.PromotionsListFragment_;

import org.androidannotations.annotations.EActivity;
import com.ixvenor.zcf.utils.QuestCode;

@EActivity
public class PromotionsActivity extends AnnotaionActivityBase {

	@Override
	protected void afterView() {
		title.init(true, "活动奖励");
		fragment = new PromotionsListFragment_();
		this.replace(R.id.content, fragment);
	}	
	 
	@Override
	public int getViewId() {
		return R.layout.baseactivity;
	}

	PromotionsListFragment fragment;
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Both codes must match. Any other request or result is only passed to super, and the
		 // activity stays open.
		 if(requestCode==QuestCode.TO_HUODONG&&resultCode==QuestCode.HUODONG_TO_PLAN){
			 finish();
		 }
	 }
	 
}
