package cn.sharesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can be checked (for list rows in multiple choice mode) and that draws
 * icons on its four sides like a TextView's compound drawables, with the content padded
 * inwards to make room. The icons follow the layout's drawable state, so a selector with
 * android:state_checked shows the check.
 */
public class CheckableLayout extends LinearLayout implements Checkable {
	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	private boolean mChecked;
	/** left, top, right, bottom */
	private final Drawable[] mDrawables = new Drawable[4];
	private final int[] mVisibility = new int[4];
	private final int[] mBasePadding = new int[4];
	private final int mDrawablePadding;

	public CheckableLayout(Context context) {
		this(context, null);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mBasePadding[0] = getPaddingLeft();
		mBasePadding[1] = getPaddingTop();
		mBasePadding[2] = getPaddingRight();
		mBasePadding[3] = getPaddingBottom();
		mDrawablePadding = (int) (8 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Drawable resource ids for the four sides; 0 removes the icon on that side.
	 */
	public void setCompoundDrawables(int left, int top, int right, int bottom) {
		int[] ids = {left, top, right, bottom};
		for (int i = 0; i < 4; i++) {
			Drawable d = ids[i] == 0 ? null : getResources().getDrawable(ids[i]);
			if (d != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				d.setState(getDrawableState());
			}
			mDrawables[i] = d;
		}
		updatePadding();
	}

	/**
	 * View.VISIBLE, INVISIBLE (space kept, not drawn) or GONE (no space) for each side's icon.
	 */
	public void setCompoundDrawablesVisible(int left, int top, int right, int bottom) {
		mVisibility[0] = left;
		mVisibility[1] = top;
		mVisibility[2] = right;
		mVisibility[3] = bottom;
		updatePadding();
	}

	private void updatePadding() {
		int[] padding = new int[4];
		for (int i = 0; i < 4; i++) {
			Drawable d = mDrawables[i];
			padding[i] = mBasePadding[i];
			if (d != null && mVisibility[i] != View.GONE) {
				padding[i] += (i % 2 == 0 ? d.getIntrinsicWidth() : d.getIntrinsicHeight()) + mDrawablePadding;
			}
		}
		setPadding(padding[0], padding[1], padding[2], padding[3]);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < 4; i++) {
			Drawable d = mDrawables[i];
			if (d == null || mVisibility[i] != View.VISIBLE) {
				continue;
			}
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			int x = i == 0 ? mBasePadding[0] : i == 2 ? width - mBasePadding[2] - w : (width - w) / 2;
			int y = i == 1 ? mBasePadding[1] : i == 3 ? height - mBasePadding[3] - h : (height - h) / 2;
			canvas.save();
			canvas.translate(x, y);
			d.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] state = getDrawableState();
		for (Drawable d : mDrawables) {
			if (d != null && d.setState(state)) {
				invalidate();
			}
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
