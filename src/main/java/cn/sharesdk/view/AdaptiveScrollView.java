/*
 * Measures a scroll view so that it wraps its single child instead of filling the parent. Width
 * comes from the parent's spec, or from the child when the parent sets no width limit. Height is
 * the child's measured height plus its vertical margins, capped at the parent's size when one is
 * given, so the view only scrolls once content outgrows that cap.
 */
package cn.sharesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class AdaptiveScrollView extends ScrollView {

	public AdaptiveScrollView(Context context) {
		super(context);
	}

	public AdaptiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveScrollView(
			Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no child there is nothing to wrap, so ScrollView's own measuring is used.
		if (super.getChildCount() < 1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return ;
		}

		// 获取下级View信息
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSise = MeasureSpec.getSize(widthMeasureSpec);
		View child = super.getChildAt(0);

		// 下级View期望的尺寸
		int childDesiredWidth = 0;
		int childDesiredHeight = 0;

		// 不同width模式下执行不同计算
		FrameLayout.LayoutParams lp;
		lp = (FrameLayout.LayoutParams) child.getLayoutParams();
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY: {
				// 剩余空间
				int restSpaceAtMost = widthSise
						- lp.leftMargin - lp.rightMargin
						- getPaddingLeft() - getPaddingRight();
				// 下级View宽度的测量模式
				int childWidthMode = View.MeasureSpec.EXACTLY;

				// Example: a width of 400 with child margins of 10 and 10 and padding of 5 and 5
				// leaves 370, so a MATCH_PARENT child gets exactly 370 and a child asking for 500
				// is cut to 370.
				if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
					// 剩余最大空间
					childDesiredWidth = restSpaceAtMost;
					childDesiredHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				} else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
					// 宽高均不限制
					childDesiredWidth = ViewGroup.LayoutParams.MATCH_PARENT;
					childDesiredHeight = ViewGroup.LayoutParams.MATCH_PARENT;
					childWidthMode = View.MeasureSpec.UNSPECIFIED;
				} else {
					childDesiredWidth = Math.min(
							lp.width,
							restSpaceAtMost);
					childDesiredHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				}

				// Height is measured UNSPECIFIED so the child reports its full content height,
				// which is read back below.
				child.measure(
						View.MeasureSpec.makeMeasureSpec(
								childDesiredWidth, childWidthMode),
						View.MeasureSpec.makeMeasureSpec(
								childDesiredHeight, View.MeasureSpec.UNSPECIFIED));
				widthSise = MeasureSpec.makeMeasureSpec(
						widthSise, MeasureSpec.EXACTLY);
			} break;
			case MeasureSpec.UNSPECIFIED: {
				childDesiredHeight= ViewGroup.LayoutParams.MATCH_PARENT;
				// With no width limit, the child's own layout width is passed in, and this view's
				// width is then built outward from the child's result plus margins and padding.
				child.measure(
						MeasureSpec.makeMeasureSpec(
								lp.width, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(
								childDesiredHeight, MeasureSpec.UNSPECIFIED));
				int cWidth = child.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin
						+ getPaddingLeft() + getPaddingRight();
				widthSise = MeasureSpec.makeMeasureSpec(
						cWidth, MeasureSpec.EXACTLY);
			} break;
		}

		// 高度取下级View实际高度，受限时不超过父级给定值
		childDesiredHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (heightMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY: {
				// 至多无法超过剩余空间
				int pHeightSizeAtMost = MeasureSpec.getSize(heightMeasureSpec);
				// Example: a child 800 tall with margins of 10 and 10 wants 820; under a parent
				// limit of 600 the view takes 600 and scrolls the rest, and under a limit of 1000
				// it takes 820.
				childDesiredHeight = Math.min(childDesiredHeight, pHeightSizeAtMost);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						childDesiredHeight, MeasureSpec.EXACTLY);
			} break;
			case MeasureSpec.UNSPECIFIED: {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						childDesiredHeight, MeasureSpec.EXACTLY);
			} break;
		}

		super.setMeasuredDimension(MeasureSpec.getSize(widthSise), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
// end of AdaptiveScrollView class
