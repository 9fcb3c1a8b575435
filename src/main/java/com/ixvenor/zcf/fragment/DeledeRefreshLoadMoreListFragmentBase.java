/*
 * Extends the library fragment base of the same name and swaps in this app's no_data image for the
 * empty view.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

public abstract class DeledeRefreshLoadMoreListFragmentBase<B> extends com.jalronor.fragment.DeledeRefreshLoadMoreListFragmentBase<B> {

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		empty.setEmptyImageSource(com.ixvenor.zcf.R.drawable.no_data);
	}
	
}
