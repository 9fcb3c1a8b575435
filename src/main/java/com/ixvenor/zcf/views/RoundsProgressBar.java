/*
 * Each setter changes a plain field and then calls invalidate, and onDraw works out the ring's
 * bounds again from the current size and padding on every pass.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a full ring in the circle colour, and over it an arc in the progress colour
 * that starts at the top and runs clockwise for progress / max of the ring.
 */
public class RoundsProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	private int mCricleColor = 0xFFE5E5E5;
	private int mCricleProgressColor = 0xFFE6022E;
	private float mRoundWidth = 8;
	private int mMax = 100;
	private int mProgress = 0;

	public RoundsProgressBar(Context context) {
		super(context);
	}

	public RoundsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCricleColor(int color) {
		mCricleColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		mCricleProgressColor = color;
		invalidate();
	}

	public void setRoundWidth(float width) {
		mRoundWidth = width;
		invalidate();
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval's outline, so the oval is pulled in by half the width
		// to stay inside the padded area; for example, a 100 by 100 view with no padding and width
		// 8 gives an oval from 4 to 96.
		float half = mRoundWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);

		mPaint.setColor(mCricleColor);
		canvas.drawOval(mOval, mPaint);

		// Nothing is drawn when max is not positive, since the sweep divides by it, or when
		// progress is zero or negative. Progress above max is clamped to a full ring. Angle -90 is
		// the top, so progress 30 of 100 sweeps 108 degrees clockwise from there.
		if (mMax > 0 && mProgress > 0) {
			mPaint.setColor(mCricleProgressColor);
			canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
		}
	}
}
