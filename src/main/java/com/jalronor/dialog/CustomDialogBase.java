/*
 * The constructor builds the whole tree at once, a vertical root holding the title, content and
 * bottom panels, and installs it as the dialog's content. This lets the panels be filled before
 * show; setContentView(int) and setSingleEdit only swap what sits in the content panel.
 */
package com.jalronor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title panel, a content panel (setContentView, setSingleEdit) and a button panel;
 * subclasses style the panels in onStyleInitialize, which runs before it is first shown. With a
 * close image, a tap on the title closes it.
 */
public class CustomDialogBase extends Dialog implements View.OnClickListener {
	protected LinearLayout mRootView;
	protected LinearLayout mTitlePanel;
	protected FrameLayout mContentPanel;
	protected LinearLayout mBottomPanel;

	private final TextView mTitleView;
	private EditText mEditText;

	public CustomDialogBase(Context context) {
		super(context);
		// The no-title feature has to be requested before any content is set, so before the root
		// is installed below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = new LinearLayout(context);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mTitlePanel = new LinearLayout(context);
		mTitleView = new TextView(context);
		mTitlePanel.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentPanel = new FrameLayout(context);
		mBottomPanel = new LinearLayout(context);
		mRootView.addView(mTitlePanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.addView(mContentPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.addView(mBottomPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.setContentView(mRootView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onStyleInitialize();
		// This is the only place the bottom panel's visibility is set, so buttons must be added
		// before the dialog is first created, or the panel stays hidden.
		mBottomPanel.setVisibility(mBottomPanel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	protected void onStyleInitialize() {
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		mContentPanel.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mContentPanel);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	/**
	 * Replaces any content; getEditText gives null until this runs. A later setContentView removes
	 * the field from the panel, but getEditText still returns it.
	 */
	public void setSingleEdit(String hint) {
		mEditText = new EditText(getContext());
		mEditText.setHint(hint);
		mContentPanel.removeAllViews();
		mContentPanel.addView(mEditText);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * The image sits at the right end of the title, but the listener covers the whole title view,
	 * so a tap anywhere on it dismisses.
	 */
	public void setCloseImage(int resId) {
		mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		mTitleView.setOnClickListener(this);
	}

	/**
	 * The result is cut to whole pixels; for example, COMPLEX_UNIT_DIP with 10 at density 1.5
	 * gives 15.
	 */
	public int getDimensionSize(int unit, int value) {
		return (int) TypedValue.applyDimension(unit, value, getContext().getResources().getDisplayMetrics());
	}

	public int getDevicesWidthPixels() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
