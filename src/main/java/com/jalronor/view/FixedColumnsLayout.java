package com.jalronor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of a fixed number of equal columns (3), left to right.
 */
public class FixedColumnsLayout extends ViewGroup {

	private static final int COLUMNS = 3;
	private static final int GAP = 8;

	public FixedColumnsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = (width - getPaddingLeft() - getPaddingRight() - GAP * (COLUMNS - 1)) / COLUMNS;
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
				height += rowHeight + (i >= COLUMNS ? GAP : 0);
				rowHeight = 0;
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l - getPaddingLeft() - getPaddingRight() - GAP * (COLUMNS - 1)) / COLUMNS;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * (cell + GAP);
			child.layout(left, top, left + cell, top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % COLUMNS == COLUMNS - 1) {
				top += rowHeight + GAP;
				rowHeight = 0;
			}
		}
	}
}
