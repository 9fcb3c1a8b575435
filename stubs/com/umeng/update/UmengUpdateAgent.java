// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): there is no Umeng
// update service; the check finds nothing and shows nothing (the app's own update check stays).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
