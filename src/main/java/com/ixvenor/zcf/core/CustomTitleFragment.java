/*
 * Base fragment for content shown inside CustomTitleActivity. It builds its root view once through
 * the abstract onCreateView(LayoutInflater) and, while caching is on, reuses that view when the
 * view is recreated. It reaches the activity's title bar and fragment navigation, and lets
 * subclasses claim back presses before the activity handles them.
 */
package com.ixvenor.zcf.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.views.ComTitleView;

public abstract class CustomTitleFragment extends Fragment {
	/** 手机屏幕管理类 */
	protected final SystemDisplay sd = SystemDisplay.getInstance(null);
	protected ViewBinder mViewBinder;
	/**
	 * When true, the root view and its hook setup outlive view recreation, for example when
	 * returning from the back stack.
	 */
	protected boolean isCached = true;

	/**
	 * Returns null when the fragment is not attached to a CustomTitleActivity.
	 */
	protected ComTitleView getMyTitle() {
		return getActivity() instanceof CustomTitleActivity ? ((CustomTitleActivity) getActivity())
				.getTitleView() : null;
	}

	public void startNewFragment(CustomTitleFragment fragment, Bundle pare,
			boolean isBackStack) {
		if (getActivity() instanceof CustomTitleActivity) {
			((CustomTitleActivity) getActivity()).startNewFragment(fragment,
					pare, isBackStack);
		}
	}

	/**
	 * Goes through the activity's back handling, so this fragment's onBackPressed is consulted
	 * first.
	 */
	public void finish() {
		getActivity().onBackPressed();
	}

	/**
	 * Return true to consume the back press; the default false lets the activity pop the back
	 * stack or close.
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (!(getActivity() instanceof CustomTitleActivity)) {
			throw new RuntimeException(
					"[CustomTitleFragment] must be displayed in [CustomTitleActivity] ! ");
		}
		// The hooks run only when a new root view is built; a cached view keeps the listeners it
		// already has.
		if (!this.isCached || mViewBinder == null) {
			mViewBinder = new ViewBinder(
					this.onCreateView(inflater));
			this.IntialComponent(mViewBinder.getRootView(), savedInstanceState);
			this.IntialListener(mViewBinder.getRootView(), savedInstanceState);
		}
		View v = mViewBinder.getRootView();
		// A reused view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	public abstract View onCreateView(LayoutInflater inflater);

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so every fragment shown in turn can set up the shared title bar
		// again.
		if (this.getActivity() instanceof CustomTitleActivity) {
			ComTitleView mComTitleView = null;
			if (this.getActivity() instanceof CustomTitleActivity) {
				mComTitleView = ((CustomTitleActivity) this.getActivity())
						.getTitleView();
			}
			if (mComTitleView != null) {
				this.IntialTitleView(mComTitleView);
			}
		}
	}

	protected void IntialComponent(View v, Bundle savedInstanceState) {
	}

	protected void IntialListener(View v, Bundle savedInstanceState) {
	}

	protected void IntialTitleView(ComTitleView mComTitleView) {
	}

	public void setCache(boolean isCached) {
		this.isCached = isCached;
	}

}
