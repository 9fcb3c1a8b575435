/*
 * Tab container that inflates view_round_tabview into itself and keeps its RoundStatusBarView and
 * MyViewPager in step in both directions. A tab click moves the pager. A page change selects the
 * matching tab and is passed on to onViewPagerChangeLinstener when one is set.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ixvenor.zcf.R;

public class RoundTabView extends TabView {

	public RoundTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundTabView(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(getViewId(), this);
		viewPager = (MyViewPager) findViewById(R.id.pager);
		// The layout's status view must be a RoundStatusBarView, or this cast throws
		// ClassCastException.
		statusBarView = (RoundStatusBarView) findViewById(R.id.status);
		setStatusBarStyle();
		statusBarView.setTabClickLisener(new StatusBarView.TabClickLisener() {

			@Override
			public void onClick(int pos) {
				// When the page actually changes, moving the pager fires onPageSelected below,
				// which selects the tab again. Repeating select with the same index leaves the
				// same state.
				viewPager.setCurrentItem(pos);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				statusBarView.select(position);
				if (onViewPagerChangeLinstener != null) {
					onViewPagerChangeLinstener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (onViewPagerChangeLinstener != null) {
					onViewPagerChangeLinstener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onViewPagerChangeLinstener != null) {
					onViewPagerChangeLinstener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public int getViewId() {
		return R.layout.view_round_tabview;
	}
}
