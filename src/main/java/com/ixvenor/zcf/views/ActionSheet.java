package com.ixvenor.zcf.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet that rises from the bottom of the screen with the given content, full width; a touch
 * outside closes it.
 */
public class ActionSheet {

	/**
	 * Shows the sheet and returns it, so the caller can dismiss it after a choice.
	 */
	public static Dialog showActionSheet(Context context, View content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
