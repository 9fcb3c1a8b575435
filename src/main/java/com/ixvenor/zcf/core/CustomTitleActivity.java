/*
 * Hosts each screen's content inside a shared layout that has a title bar above a content
 * container. onCreate installs the base layout and points every setContentView override at the
 * container, so subclasses supply their body through getLayoutResId or by calling setContentView,
 * then fill it in the IntialComponent and IntialListener hooks. CustomTitleFragment instances are
 * swapped into the same container by startNewFragment, and back presses reach the visible fragment
 * before the activity.
 */
package com.ixvenor.zcf.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.views.ComTitleView;

public abstract class CustomTitleActivity extends FragmentActivity {
	private final static String TAG = CustomTitleActivity.class.getSimpleName();
	protected final SystemDisplay sd = SystemDisplay.getInstance(null);
	protected final ViewBinder mViewBinder = new ViewBinder(this);

	protected ComTitleView title;
	protected ViewGroup mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must call the superclass method here, because this class's own setContentView overrides
		// write into mContentView, which is still null until this base layout is inflated and
		// looked up.
		super.setContentView(R.layout.activity_custom_title_base);
		mContentView = (ViewGroup) findViewById(R.id.mContentView);
		title = (ComTitleView) findViewById(R.id.title);
		title.init((String) super.getTitle(), true);
		// A result of 0 means the subclass provides no layout, so the container stays empty until
		// setContentView is called again.
		int resid = this.getLayoutResId();
		if (resid != 0) {
			setContentView(resid);
		}
		// The hooks run after the layout is inflated, so views found in them already exist.
		this.IntialComponent(savedInstanceState);
		this.IntialListener(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each override empties the container first, so only the newest content is shown below the
		// title bar.
		mContentView.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContentView);
	}

	@Override
	public void setContentView(View layoutView) {
		mContentView.removeAllViews();
		mContentView.addView(layoutView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View layoutView, ViewGroup.LayoutParams params) {
		mContentView.removeAllViews();
		mContentView.addView(layoutView, params);
	}

	public void setBackground(int mColor) {
		mContentView.setBackgroundColor(mColor);
	}

	public void startNewFragment(CustomTitleFragment fragment, Bundle pare,
			boolean isBackStack) {
		// A null bundle leaves any arguments already set on the fragment in place.
		if (pare != null) {
			fragment.setArguments(pare);
		}
		this.startNewFragment(fragment, isBackStack);
	}

	private void startNewFragment(CustomTitleFragment fragment,
			boolean isBackStack) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The enter and pop-exit animations are set only when a fragment already fills the
		// container, so the first fragment appears without animation.
		if (getSupportFragmentManager().findFragmentById(mContentView.getId()) != null) {
			ft.setCustomAnimations(R.anim.window_enter, 0, 0,
					R.anim.window_exit);
		}
		if (isBackStack) {
			// With the back stack, a back press undoes this replace and shows the previous
			// fragment again; commitAllowingStateLoss also lets the commit go through after the
			// activity has saved its state.
			ft.replace(mContentView.getId(), fragment).addToBackStack(null)
					.commitAllowingStateLoss();
		} else {
			ft.replace(mContentView.getId(), fragment).commitAllowingStateLoss();
		}
	}

	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				mContentView.getId());
		// The visible fragment gets the first chance; a true result consumes the press, otherwise
		// the default back handling runs.
		if ((fragment instanceof CustomTitleFragment)
				&& ((CustomTitleFragment) fragment).onBackPressed()) {
		} else {
			super.onBackPressed();
		}
	}

	protected int getLayoutResId() {
		return 0;
	}

	/**
	 * 初始化布局容器中的组件及数据
	 * 
	 * @method IntialComponent
	 * @param savedInstanceState
	 * @return void
	 */
	public void IntialComponent(Bundle savedInstanceState) {
		Log.d(TAG, "IntialComponent()");
	}

	/**
	 * 初始化布局容器中的事件
	 * 
	 * @method IntialListener
	 * @param savedInstanceState
	 * @return void
	 */
	public void IntialListener(Bundle savedInstanceState) {
		Log.d(TAG, "IntialListener()");
	}

	public ComTitleView getTitleView() {
		return this.title;
	}
}
