/*
 * Base class for a page whose view a subclass builds in onCreateContentView; getView calls it once
 * and caches the result. instantiate, destroy and onPageSelected are empty hooks for subclasses.
 * requestUpdate and requestDelete pass the page to one listener and do nothing when none is set.
 */
package com.ixvenor.zcf.datapick;

import android.content.Context;
import android.view.View;

public abstract class Pager {

	protected final Context mContext;
	protected View mContentView;
	protected OnPagerChangedListener mChangedListener;

	public Pager(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public View getView() {
		// destroy does not clear this field, so a page that is removed and added again reuses the
		// same view.
		if (mContentView == null) {
			mContentView = onCreateContentView();
		}

		return mContentView;
	}

	public void instantiate() {

	}

	public void destroy() {

	}

	public void onPageSelected() {

	}

	public void setOnPagerChangedListener(OnPagerChangedListener listener) {
		mChangedListener = listener;
	}

	public void requestUpdate() {
		if (mChangedListener != null) {
			mChangedListener.update(this);
		}
	}

	public void requestDelete() {
		if (mChangedListener != null) {
			mChangedListener.delete(this);
		}
	}

	public abstract View onCreateContentView();

	public interface OnPagerChangedListener {
		void update(Pager pager);

		void delete(Pager pager);
	}
}
