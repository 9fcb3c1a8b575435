/*
 * Measures a ScrollView to fit its single child. When the parent leaves the width open, the width
 * comes from what the child needs; otherwise it comes from the parent's size. The height is the
 * child's full height, capped by the parent's limit. The child is measured with an unspecified
 * height first, and its measured size then sets this view's own dimensions directly through
 * setMeasuredDimension rather than through ScrollView's usual measure pass.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AdaptiveScrollView extends ScrollView {

	public AdaptiveScrollView(Context context) {
		super(context);
	}

	public AdaptiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no child, the default ScrollView measurement is used.
		if (getChildCount() < 1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int pWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int pWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		View child = getChildAt(0);
		int widthSpec = MeasureSpec.UNSPECIFIED;
		int heightSpec = MeasureSpec.UNSPECIFIED;
		// what width spec must be
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// With no width limit from the parent, the child's layout width is passed as an
		// UNSPECIFIED size, and this view becomes exactly the child's measured width plus its
		// margins and this view's padding; a 200 px child with 8+8 margins and 10+10 padding gives
		// 236.
		if (pWidthMode == MeasureSpec.UNSPECIFIED) {
			// child如果是EXACTLY就只能是固定值，如果没有固定值，那么就按照需要计算大小
			child.measure(MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(-1,
					MeasureSpec.UNSPECIFIED));
			// 说明父容器给child的大小是不确定的，所以ScrollView的宽度设置为child的最小需求宽度
			int atLest = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin + getPaddingLeft() + getPaddingRight();
			widthSpec = MeasureSpec.makeMeasureSpec(atLest, MeasureSpec.EXACTLY);
		} else {
			// 此时父容器给出了最大宽度和固定值
			widthSpec = MeasureSpec.makeMeasureSpec(pWidthSize,
					MeasureSpec.EXACTLY);
			// From here pWidthSize is the room left for the child inside margins and padding, and
			// a fixed child width larger than that room is cut down to it.
			pWidthSize = pWidthSize - lp.leftMargin - lp.rightMargin
					- getPaddingLeft() - getPaddingRight();
			if (lp.width == LayoutParams.MATCH_PARENT) {
				child.measure(
						MeasureSpec.makeMeasureSpec(pWidthSize,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(-1,
								MeasureSpec.UNSPECIFIED));
			} else if (lp.width == LayoutParams.WRAP_CONTENT) {
				child.measure(
						MeasureSpec.makeMeasureSpec(-1,
								MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(-1,
								MeasureSpec.UNSPECIFIED));
			} else {
				pWidthSize = lp.width < pWidthSize ? lp.width : pWidthSize;
				child.measure(
						MeasureSpec.makeMeasureSpec(pWidthSize,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(-1,
								MeasureSpec.UNSPECIFIED));
			}
		}
		// what height spec must be
		int childRealHeight = child.getMeasuredHeight() + lp.topMargin
				+ lp.bottomMargin;
		int pHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Under EXACTLY or AT_MOST the parent's size is a ceiling: a 900 px child in a 600 px
		// limit gives 600, so the rest scrolls, while a 300 px child gives 300, shrinking the view
		// to its content even under EXACTLY.
		if (pHeightMode != MeasureSpec.UNSPECIFIED) {
			int pHeightSizeAtMost = MeasureSpec.getSize(heightMeasureSpec);
			int height = childRealHeight >= pHeightSizeAtMost ? pHeightSizeAtMost
					: childRealHeight;
			heightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(childRealHeight,
					MeasureSpec.EXACTLY);
		}
		super.setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
