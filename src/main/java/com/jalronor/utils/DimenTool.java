package com.jalronor.utils;

import android.content.Context;

/**
 * Converts dp to pixels on the device's screen.
 */
public class DimenTool {
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
