/*
 * Hosts the message list fragment and keeps the title's right button in step with the fragment's
 * delete mode. A long press or the title button changes that mode, and every change and every
 * finished load calls updataDelete, which rebuilds the title.
 */
package com.ixvenor.zcf.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.jalronor.base.FragmentBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.MsgFragment;
import com.ixvenor.zcf.fragment.MsgFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyMsgActivity extends AnnotaionActivityBase {

	MsgFragment fragment;
	
	@Override
	protected void afterView() {
		fragment = new MsgFragment_();
		replace(R.id.content,fragment );
		fragment.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// With no fragment, b stays true and nothing happens; a long press only turns
				// delete mode on and never turns it off.
				boolean b =true;
				if(fragment!=null){
					b = fragment.isShowDelete();
				}
				if(!b){
					fragment.updataDeleteView(true);
					updataDelete();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		fragment.setOnLoadListener(new FragmentBase.onLoadListener() {
			
			@Override
			public void onFragmentLoaded() {
				updataDelete();
			}
		});
	}

	@Override
	public int getViewId() {
		return R.layout.baseactivity;
	}
	
	/**
	 * The button reads "取消" while delete mode is shown and "编辑" otherwise. Its click toggles the
	 * mode and calls this method again, so the label always matches the new state.
	 */
	public void updataDelete(){
		boolean isShow = fragment.isShowDelete();
		if(title!=null){
			title.init("我的消息", true, isShow?"取消":"编辑", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fragment!=null){
						fragment.updataDeleteView(!fragment.isShowDelete());
						updataDelete();
					}
				}
			});
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Calls restart() on the fragment when the activity comes back from the stopped state.
		if(fragment!=null){
			fragment.restart();
		}
	}
}
