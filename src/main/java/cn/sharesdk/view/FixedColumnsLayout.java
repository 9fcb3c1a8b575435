package cn.sharesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in rows of a fixed number of equal columns (4, or the layout's
 * android:columnCount), left to right,
 * with a small gap between cells; each child is measured to the column width and as high as it
 * wants. With no visible child and an aspect ratio set, the layout is width x ratio high (so a
 * background picture shows whole).
 */
public class FixedColumnsLayout extends ViewGroup {
	private int mColumns = 4;
	private int mSpacing;
	private double mAspectRatio;

	public FixedColumnsLayout(Context context) {
		this(context, null);
	}

	public FixedColumnsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedColumnsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSpacing = (int) (4 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			mColumns = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "columnCount", mColumns);
		}
	}

	/** Height / width used while no child shows; 0 turns it off. */
	public void setAspectRatio(double ratio) {
		mAspectRatio = ratio;
		requestLayout();
	}

	private int cellWidth(int width) {
		return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mSpacing * (mColumns - 1)) / mColumns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellWidth(width);
		int content = 0;
		int rowHeight = 0;
		int shown = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (shown % mColumns == 0) {
				content += rowHeight + (shown > 0 ? mSpacing : 0);
				rowHeight = 0;
			}
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			shown++;
		}
		content += rowHeight;
		if (shown == 0 && mAspectRatio > 0) {
			content = (int) (width * mAspectRatio) - getPaddingTop() - getPaddingBottom();
		}
		int height = Math.max(content + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellWidth(r - l);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(x, y, x + cell, y + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			x += cell + mSpacing;
			if (++column == mColumns) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
				column = 0;
			}
		}
	}
}
