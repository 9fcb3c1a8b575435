package com.ixvenor.zcf.module.plan.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvenor.zcf.views.RoundsProgressBar;

/**
 * The plan-detail ring (percentage sold, out of 100), drawn like the list's RoundsProgressBar.
 */
public class RoundProgressBar extends RoundsProgressBar {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
