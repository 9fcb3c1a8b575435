/*
 * Small helper that shows text messages through a single reused Toast and opens an indeterminate,
 * cancellable progress dialog for an activity.
 */
package com.ixvenor.zcf.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MyToast extends LinearLayout {
	Toast toast;
	Context context;

	public MyToast(Context context) {
		super(context);
		this.context = context;
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public void showmsg(String msg) {
		showmsg(msg, 100);
	}

	public void showmsg(String msg, int time) {

		// The first call creates the toast and later calls only change its text, so a new message
		// replaces the one on screen instead of queuing.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();

	}

	/**
	 * The dialog is not kept, so callers cannot dismiss it through this class.
	 */
	public void ShowDialog(Activity activity) {

		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle("登录");
		dialog.setMessage("请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}
}
