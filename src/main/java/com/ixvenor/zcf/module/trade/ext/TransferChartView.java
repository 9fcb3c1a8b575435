/*
 * Draws five text values over a background image at fixed fractions of the view's size, and sizes
 * its height to keep the background's aspect ratio. setText stores the values and requests a
 * redraw; onDraw places four text groups by scaling the positions table by the current width and
 * height. Text sizes are in sp and are multiplied by the scaledDensity that SystemDisplay reports.
 */
package com.ixvenor.zcf.module.trade.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.sharesdk.utils.SystemDisplay;

public class TransferChartView extends View {
	private static final String TAG = TransferChartView.class.getSimpleName();

	private SystemDisplay systemDisplay;
	/**
	 * Each pair is an x and y fraction of the view's width and height, one per drawn group; on a
	 * 1000x600 view the first group is anchored at (330, 241.8).
	 */
	private static final float[][] positions = {{0.33f, 0.403f}, {0.803f, 0.517f}, {0.156f, 0.865f},
			{0.275f, 0.865f}};

	private Paint mTextPaint;

	/**
	 * Slot 0 is drawn with the label "原标年化", slot 1 with "剩余天数", slot 2 alone in large type, and
	 * slots 3 and 4 after the "已转金额" and "待转金额" labels.
	 */
	private String[] sText = {"-", "-", "-", "-", "-"};

	public TransferChartView(Context context) {
		super(context);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		systemDisplay = SystemDisplay.getInstance(null);
		initialize(context, null);
	}

	public TransferChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		systemDisplay = SystemDisplay.getInstance(null);
		initialize(context, attrs);
	}

	public TransferChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		systemDisplay = SystemDisplay.getInstance(null);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		Drawable d = getBackground();

		// 高度按背景图宽高比计算
		if(widthSpecMode != MeasureSpec.UNSPECIFIED && d != null && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			// Only the width is taken from the parent; the height spec is ignored here. With a
			// 750x400 background and width 375, height is 400*375/750 = 200, and integer division
			// truncates any remainder.
			int width = widthSpecSize;
			int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			// Used when the width is unspecified or the background has no usable intrinsic size.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();

		// 原标年化
		canvas.save();
		canvas.translate(w * positions[0][0], h * positions[0][1]);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextSize(12 * systemDisplay.scaledDensity);
		// Drawing at y = -descent puts the bottom of the label's text on the anchor point.
		canvas.drawText("原标年化", 0, -mTextPaint.descent(), mTextPaint);

		// Moves up by 1.2 times the 12 sp label size, read before the size changes to 18, so the
		// value sits just above its label.
		canvas.translate(0, -mTextPaint.getTextSize() * 1.2f);
		mTextPaint.setTextSize(18 * systemDisplay.scaledDensity);
		canvas.drawText(sText[0], 0, -mTextPaint.descent(), mTextPaint);
		canvas.restore();

		// 剩余天数
		canvas.save();
		canvas.translate(w * positions[1][0], h * positions[1][1]);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextSize(12 * systemDisplay.scaledDensity);
		canvas.drawText("剩余天数", 0, -mTextPaint.descent(), mTextPaint);

		canvas.translate(0, -mTextPaint.getTextSize() * 1.2f);
		mTextPaint.setTextSize(18 * systemDisplay.scaledDensity);
		canvas.drawText(sText[1], 0, -mTextPaint.descent(), mTextPaint);
		canvas.restore();

		canvas.save();
		canvas.translate(w * positions[2][0], h * positions[2][1]);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextSize(22 * systemDisplay.scaledDensity);
		// The baseline (descent - ascent)/2 - descent centres the text vertically on the anchor:
		// with ascent -20 and descent 5 it is 7.5, so the text spans -12.5 to 12.5.
		canvas.drawText(sText[2], 0, (mTextPaint.descent() - mTextPaint.ascent()) / 2.0f
				- mTextPaint.descent(), mTextPaint);
		canvas.restore();

		// 已转金额、待转金额
		canvas.save();
		canvas.translate(w * positions[3][0], h * positions[3][1]);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setColor(0xffe6022e);
		mTextPaint.setTextSize(12 * systemDisplay.scaledDensity);
		// Two left-aligned lines: this one ends at the anchor line, and the next starts at
		// |ascent| below it so its top touches the same line.
		canvas.drawText("已转金额：" + sText[3], 0, -Math.abs(mTextPaint.descent()), mTextPaint);
		canvas.drawText("待转金额：" + sText[4], 0, Math.abs(mTextPaint.ascent()), mTextPaint);
		canvas.restore();
	}

	public void setText(String sText0, String sText1, String sText2, String sText3, String sText4) {
		sText[0] = TextUtils.isEmpty(sText0) ? "-" : sText0;
		sText[1] = TextUtils.isEmpty(sText1) ? "-" : sText1;
		sText[2] = TextUtils.isEmpty(sText2) ? "-" : sText2;
		sText[3] = TextUtils.isEmpty(sText3) ? "-" : sText3;
		sText[4] = TextUtils.isEmpty(sText4) ? "-" : sText4;
		// postInvalidate lets this be called from a thread other than the UI thread; null or empty
		// values are shown as "-".
		super.postInvalidate();
	}
}
