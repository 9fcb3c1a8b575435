/*
 * The checked flag lives in the child; setChecked and toggle change it and then refresh this
 * frame's drawable state, and onCreateDrawableState adds state_checked while the child is checked,
 * so a selector on the frame follows the child.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A checkable sort or filter button of the older house search: its text sits in a CheckedTextView
 * (child 0) that carries the same tag (the sort field) and the direction arrow.
 */
public class IconTextView extends FrameLayout implements Checkable {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private final CheckedTextView text;

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new CheckedTextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		text.setText(a.getText(0));
		a.recycle();
		// The tag is copied once, as it stands after the superclass constructor has read the
		// layout; a later setTag on this frame does not reach the child.
		text.setTag(getTag());
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void setChecked(boolean checked) {
		text.setChecked(checked);
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return text.isChecked();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
		text.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the merged checked state. The null check covers a call
		// made while the superclass constructor runs, before text is assigned.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (text != null && text.isChecked()) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
