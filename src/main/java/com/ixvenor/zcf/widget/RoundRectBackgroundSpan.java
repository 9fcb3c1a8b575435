/*
 * Draws a span of text inside a rounded-rectangle outline, with its own text color, in place of
 * the normal glyphs. getSize reserves the text width, measured with the layout's paint, plus
 * padding on both sides. draw fills that width with the outline and centers the text in it, using
 * the same paint passed in by the layout.
 */
package com.ixvenor.zcf.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 带圆角矩形背景的文字
 */
public class RoundRectBackgroundSpan extends ReplacementSpan {
	
	private int padding = 10;
	private int mBackgroundColor = Color.argb(0xFF, 0xCC, 0xCC, 0xCC);
	private int mTextColor= Color.argb(0xFF, 0xAE, 0xAF, 0xAF);

	/**
	 *
	 * @param btColor 框线颜色
	 * @param txtColor 文字颜色
	 */
	public RoundRectBackgroundSpan(int btColor, int txtColor){
		super();
		mBackgroundColor = btColor;
		mTextColor = txtColor;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		// 保存当前画布状态，并重新设置paint.
		canvas.save();
		
		// 构造背景矩形
		String drawtext = text.subSequence(start, end).toString();
		// Spans the full line height and the text width plus padding on each side; with text width
		// 50 and padding 10 it is 70 wide, matching getSize.
		RectF targetRect = new RectF(x, top, paint.measureText(drawtext) + x + padding*2, bottom);
		if (start == 0)
			targetRect.offset(2, 0);

		// 绘制背景
		paint.setAntiAlias(true);
		paint.setColor(mBackgroundColor);
		// The color, style, stroke width and alignment set here stay on the passed-in paint after
		// draw returns; canvas.restore only resets the canvas matrix and clip.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		canvas.drawRoundRect(targetRect, 10, 10, paint);
		
		// 绘制文字
		paint.setColor(mTextColor);
		paint.setStrokeWidth(0);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		float baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(drawtext.toString(), targetRect.centerX(), baseline, paint);

		// 恢复画布状态
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		return (int) paint.measureText(text, start, end) + padding*2;
	}

}
