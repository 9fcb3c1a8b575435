/*
 * Base class for a page shown by ViewPagerAdapter. It creates its content view once on demand and
 * keeps it, offers empty lifecycle hooks for subclasses to override, and forwards update or delete
 * requests to one optional listener.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.view.View;

public abstract class Pager {
    public interface OnPagerChangedListener {
        void update(Pager data);

        void delete(Pager data);
    }

    protected View mContentView;
    protected final Context mContext;
    protected OnPagerChangedListener mChangedListener;

    public Pager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public View getView() {
        if (mContentView == null) {
            // The view is created once and reused, so the same view comes back after the page is
            // removed and added again.
            mContentView = onCreateContentView();
        }
        return mContentView;
    }

    public void instantiate() {}

    public void destroy() {}

    public void onPageSelected() {}

    public abstract View onCreateContentView();

    public void setOnPagerChangedListener(OnPagerChangedListener listener) {
        this.mChangedListener = listener;
    }

    public void requestUpdate() {
        // With no listener set, the request is silently dropped.
        if (mChangedListener != null) {
            mChangedListener.update(this);
        }
    }

    public void requestDelete() {
        if (mChangedListener != null) {
            mChangedListener.delete(this);
        }
    }
}
