/*
 * A pager whose swiping is off by default and is turned on through setCanScroll.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持禁止滑动的viewPager
 **/

public class CustomViewPager extends LazyViewPager implements View.OnTouchListener {

	private boolean isCanScroll = false;

	public boolean isCanScroll() {
		return isCanScroll;
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * When disabled it never intercepts, so children still receive touches, while the listener
	 * consumes the pager's own events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 禁止滑动时消费掉触摸事件
		return isCanScroll ? false : true;
	}



}
