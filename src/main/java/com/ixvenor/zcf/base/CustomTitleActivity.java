/*
 * Activity base that wraps subclass content in a ScrollView under the shared title bar: superInit
 * finds the scroll view, sets the title from getTitle(), and inflates getLayoutResId into it.
 */
package com.ixvenor.zcf.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.ixvenor.zcf.R;

public abstract class CustomTitleActivity extends ActivityBase {

    private static final String TAG = CustomTitleActivity.class.getSimpleName();
    protected ScrollView mContentView;
    
    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    public int getViewId() {
        return R.layout.activity_custom_title_base;
    }

    /**
     * Works only after superInit has set mContentView; passing false stretches the content to fill
     * the viewport.
     */
    public void setScrollable(boolean isScrollable) {
        mContentView.setFillViewport(!isScrollable);
    }
    
    @Override
    protected void superInit() {
    	super.superInit();
    	mContentView = (ScrollView) findViewById(R.id.mScrollView);
    	setTitle(super.getTitle());
        title.init(true, (String) super.getTitle());
        
        int resid = getLayoutResId();
        // ScrollView holds one direct child, so the inflated layout must be its only content; 0
        // means no content is added.
        if (resid != 0)
        	LayoutInflater.from(this).inflate(resid, mContentView);
    }
    
    protected int getLayoutResId() {
    	return 0;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) throws Exception {
        Log.d(TAG, "IntialComponent()");

    }

    @Override
    public void IntialListener(Bundle savedInstanceState) throws Exception {
        Log.d(TAG, "IntialListener()");

    }

}
