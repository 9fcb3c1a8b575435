/*
 * Dialog calls onCreate when the dialog is first created, not in the constructor, so the hooks run
 * then; savedInstanceState is null unless the dialog is being restored.
 */
package com.jalronor.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog made of the layout getViewId(); IntialComponent then IntialListener run once it is
 * set.
 */
public abstract class DialogBase extends Dialog {

	public DialogBase(Context context) {
		super(context);
	}

	public DialogBase(Context context, int theme) {
		super(context, theme);
	}

	public DialogBase(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public abstract int getViewId();

	protected void IntialComponent(Bundle savedInstanceState) throws Exception {
	}

	protected void IntialListener(Bundle savedInstanceState) throws Exception {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getViewId());
		try {
			IntialComponent(savedInstanceState);
			IntialListener(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
