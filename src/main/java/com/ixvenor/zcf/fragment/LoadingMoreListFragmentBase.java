/*
 * Abstract base that, after the inherited afterView setup, sets the no-data picture on the empty
 * view. It also returns false from isPullToRefresh for every subclass that doesn't override it.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.fragment.RefreshLoadMoreListFragmentBase;
import com.ixvenor.zcf.R;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class LoadingMoreListFragmentBase<B> extends RefreshLoadMoreListFragmentBase<B> {
    @Override
    protected void afterView(View v) throws Exception {
        super.afterView(v);
        empty.setEmptyImageSource(R.drawable.no_data);
    }


    @Override
    public boolean isPullToRefresh() {
        return false;
    }
}
