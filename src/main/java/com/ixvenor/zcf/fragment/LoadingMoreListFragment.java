/*
 * Abstract base for load-more list fragments. After the inherited afterView setup, it sets the
 * no-data picture on the inherited empty view.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.fragment.RefreshLoadMoreListFragmentBase;
import com.ixvenor.zcf.R;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class LoadingMoreListFragment<B> extends RefreshLoadMoreListFragmentBase<B> {
    @Override
    protected void afterView(View v) throws Exception {
        super.afterView(v);
        empty.setEmptyImageSource(R.drawable.no_data);
    }
}
