/*
 * Draws a gray 270° arc as a fixed 30 dp square and advances it 10° every 50 ms, so it keeps
 * spinning while attached.
 */
package com.jalronor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A turning ring shown while a page is loading.
 */
public class RotateRingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int size;
	private float angle;

	public RotateRingView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		size = (int) (30 * density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so the view is always size by size pixels whatever
		// its layout params.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		// Inset by the stroke width so the thick stroke, centred on the oval's edge, isn't clipped
		// at the view bounds.
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(oval, angle, 270, false, paint);
		// Wraps at 360, e.g. 350 goes to 0; the delayed invalidate then schedules the next frame
		// from inside this draw.
		angle = (angle + 10) % 360;
		postInvalidateDelayed(50);
	}
}
