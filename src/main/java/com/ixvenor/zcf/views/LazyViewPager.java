package com.ixvenor.zcf.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that keeps only the shown page's neighbours made (the smallest page limit).
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(1);
	}
}
