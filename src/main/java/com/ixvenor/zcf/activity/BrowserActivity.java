package com.ixvenor.zcf.activity;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.ActivityBase;
import com.ixvenor.zcf.fragment.WebViewFragment_;

/**
 * The older web screen, written from its subclass (HouseCollectionActivity): a title bar over
 * R.id.content, where the subclass shows its WebViewFragment (which reads the "url" extra).
 * Back goes back in the page first.
 */
public abstract class BrowserActivity extends ActivityBase {

	protected WebViewFragment_ fragment;

	@Override
	public int getViewId() {
		return R.layout.baseactivity;
	}

	@Override
	public void onBackPressed() {
		if (null == fragment || fragment.onBackPressed())
			super.onBackPressed();
	}
}
