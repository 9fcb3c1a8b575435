/*
 * Draws a span of text as a badge: a filled circle in a background color with the text centered on
 * it, in place of the normal glyphs. The constructor sets up a private Paint. Both getSize and
 * draw use that paint instead of the one the layout passes in, so the badge's font size and style
 * do not depend on the surrounding text. getSize reserves the text width plus padding and margin
 * on both sides. draw then places a padded box at the reserved x and aligns it to the line.
 */
package com.ixvenor.zcf.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * @function 带圆形背景的文字
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    public enum Align {
        TOP,
        CENTER,
        BOTTOM
    }

    // 对齐方式（默认为底部对齐）
    private Align mAlign = Align.BOTTOM;
    // 背景的内边距
    private float mPadding = 2;
    // 间距
    private float mMargin = 2;
    // 背景色（默认为深灰色）
    private int mBgColor = Color.argb(0xFF, 61, 61, 61);
    // 字体颜色（默认为白色）
    private int mTextColor = Color.argb(0xFF, 255, 255, 255);
    /**
     * Owned by this span and reused on every draw; its color is switched between background and
     * text each time, so draw sets the color right before each drawing call.
     */
    private Paint mPaint = new Paint();

    /**
     * 使用此构造函数，可设置气泡相关的所有内容
     * @param style 字体样式（小于0时不设置）
     * @param size 字体大小（小于0时不设置）
     * @param text 字体颜色
     * @param background 背景色
     * @param align 对齐方式（为null时使用默认值）
     */
    public RoundBackgroundSpan(int style, float size, int text, int background,
                               Align align){
        // Center alignment makes the x passed to drawText the horizontal middle of the text, so
        // draw can pass the box's center.
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        mTextColor = text;
        mBgColor = background;
        if (align != null)
            mAlign = align;
        if (style >= 0) {
            // A null family name asks for the default family with the given style bits; if no
            // typeface comes back, the bold default is used.
            Typeface typeface = Typeface.create((String) null, style);
            if (typeface == null)
                typeface = Typeface.DEFAULT_BOLD;
            mPaint.setTypeface(typeface);
        }
        // With a negative size the paint keeps its default text size.
        if (size >= 0)
            mPaint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        // 保存当前画布状态
        canvas.save();

        // 构造背景矩形
        String drawtext = text.subSequence(start, end).toString();
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        float textWidth = mPaint.measureText(drawtext);
        // Ascent is negative, so this is the distance from the top of the tallest glyphs to the
        // bottom of the lowest ones.
        float textHeight = Math.abs(fontMetrics.descent - fontMetrics.ascent);
        RectF targetRect = new RectF(0, 0, mPadding * 2 + textWidth, mPadding * 2 + textHeight);
        float centerY = (top + bottom)/2f;
        // Distance from the line's vertical middle down to its baseline, plus 2. Example: top 0,
        // bottom 40, y 30 gives centerY 20 and 12, so TOP puts the box top at 8 and BOTTOM puts
        // its bottom at 32.
        float parentTextHalfHeight = y - centerY + 2;
        if (mAlign == Align.TOP){
            targetRect.offset(mMargin + x, centerY - parentTextHalfHeight);
        } else if (mAlign == Align.CENTER){
            targetRect.offset(mMargin + x, centerY - targetRect.height()/2);
        } else {
            targetRect.offset(mMargin + x, centerY + parentTextHalfHeight - targetRect.height());
        }

        // 绘制背景
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 圆形背景
        canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), targetRect.width()/2, mPaint);

        // 绘制文字
        mPaint.setColor(mTextColor);
        // Places the baseline so the font's full top-to-bottom box sits centered in the rect.
        // Example: rect top 8, height 27, metrics top -20 and bottom 6 gives 8 + 0.5 + 20 = 28.5.
        float baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(drawtext.toString(), targetRect.centerX(), baseline, mPaint);

        // 恢复画布状态
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Measured with the span's own paint; fm is left unchanged, so the line height comes from
        // the surrounding text. Example: text width 20 with padding and margin 2 reserves 28
        // pixels.
        return (int) ( mPaint.measureText(text, start, end) + mPadding*2 + mMargin*2);
    }

    public static SpannableString newSpannableString(String content,
                                                     int style, float size, int text, int background, Align align){
        SpannableString spannableString = new SpannableString(content);
        RoundBackgroundSpan span = new RoundBackgroundSpan(style, size, text, background, align);
        // The span covers the whole string, so it is drawn as one badge; empty content gives a
        // zero-length span.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
