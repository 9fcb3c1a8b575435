package cn.sharesdk.utils;

import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Toasts and the one shared progress dialog.
 */
public class UIHelper {
	private static ProgressDialog sDialog;

	/** The older plan screens keep themselves here while an order is made. */
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showDialog(Context context) {
		showDialog(context, "请稍候...");
	}

	/**
	 * Shows a spinning progress dialog with the message, closing one already shown first. The
	 * context must be an activity.
	 */
	public static void showDialog(Context context, String message) {
		dismissDialog();
		sDialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void dismissDialog() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
	}
}
