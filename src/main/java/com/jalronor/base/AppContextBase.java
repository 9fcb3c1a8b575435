package com.jalronor.base;

import android.util.Log;

/**
 * Debug logging of the older screens.
 */
public class AppContextBase {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
