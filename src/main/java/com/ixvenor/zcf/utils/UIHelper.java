package com.ixvenor.zcf.utils;

import android.content.Context;

/**
 * The superclass's toasts and progress dialog, in the forms the older screens call them.
 */
public class UIHelper extends cn.sharesdk.utils.UIHelper {

	public static void showDialog(Context context) {
		showDialog(context, "正在加载，请稍后");
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
