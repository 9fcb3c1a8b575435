package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture a list shows while it has no rows.
 */
public class EmptyView extends ImageView {

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmptyImageSource(int resId) {
		setImageResource(resId);
	}
}
