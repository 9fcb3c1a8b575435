/*
 * Draws an image-picker placeholder: a border around the view, plus an icon and a caption centred
 * horizontally and stacked as one block centred vertically. The icon, caption, text size and
 * colour come from the standard src, text, textSize and textColor layout attributes, read once in
 * initialize. One paint serves both border and caption, switching style on each pass. The setters
 * change the paint or caption and request layout or a redraw, and onDraw places the icon and text
 * from the paint's font metrics on every frame.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.sharesdk.utils.SystemDisplay;

public class ImageSelectorView extends ImageView {

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SystemDisplay systemDisplay = SystemDisplay.getInstance(null);
    private Drawable mIcon = new ColorDrawable(Color.TRANSPARENT);
    private CharSequence mText = "点击选择图片";

    public ImageSelectorView(Context context) {
        super(context);
        initialize(context, null);
    }

    public ImageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ImageSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The paint's stroke width is converted from 1 dip, so the border keeps the same physical
        // thickness on any screen density.
        mTextPaint.setStrokeWidth(getDimension(TypedValue.COMPLEX_UNIT_DIP, 1));
        if (attrs != null) {
            final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textSize, android.R.attr.textColor
                    , android.R.attr.src, android.R.attr.text}
            );

            // 设置文字大小和颜色
            float textSize = mTypedArray.getDimension(0, -1);
            ColorStateList textColor = mTypedArray.getColorStateList(1);
            // Only the default colour of the state list is used, so pressed or disabled states do
            // not change the caption colour.
            mTextPaint.setColor(null == textColor ? Color.BLACK : textColor.getDefaultColor());
            // The -1 fallback marks a missing textSize attribute, which then falls back to 12sp.
            if (textSize > 0) setTextSize(textSize);
            else setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // 跳过系统实现，自己绘制
            mIcon = mTypedArray.getDrawable(2);
            if (null != mIcon) {
                mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
                // This clears the image ImageView took from src, so the icon is drawn only by this
                // class and not a second time by super.onDraw.
                super.setImageBitmap(null);
            }
            else {
                mIcon = new ColorDrawable(Color.TRANSPARENT);
                // Zero bounds plus transparency keep the icon invisible while onDraw still handles
                // it like a real drawable.
                mIcon.setBounds(0, 0, 0, 0);
            }
            setText(mTypedArray.getString(3));
            mTypedArray.recycle();
        }

    }

    public void setTextSize(int unit, float size) {
        setTextSize(getDimension(unit, size));
    }

    public void setTextSize(float realSize) {
        // Layout is requested only when the size really changes, so repeated calls with the same
        // value cost nothing.
        if (realSize != mTextPaint.getTextSize()) {
            mTextPaint.setTextSize(realSize);
            super.requestLayout();
        }
    }

    public void setText(float realSize) {
        if (realSize != mTextPaint.getTextSize()) {
            mTextPaint.setTextSize(realSize);
            super.requestLayout();
        }
    }

    public float getDimension(int unit, float size) {
        final Context c = getContext();
        Resources r;
        // Without a context, the system resources' display metrics are used for the conversion.
        if (null == c) r = Resources.getSystem();
        else r = c.getResources();
        float realSize = TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics());
        return realSize;
    }

    public void setText(CharSequence mText) {
        // A null or empty caption falls back to the default prompt text.
        this.mText = TextUtils.isEmpty(mText) ? "点击选择图片" : mText;
        super.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制边框
        mTextPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTextPaint);

        // 计算整体内容高度
        final Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        final float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // For example, with a height of 100, an icon height of 40 and a text height of 20, y is
        // 20, so the icon's top sits at 20.
        float y = (getHeight() - mIcon.getIntrinsicHeight() - textHeight) / 2;

        // 绘制图标
        mIcon.getBounds().offsetTo((getWidth() - mIcon.getIntrinsicWidth()) / 2, (int) y);
        mIcon.draw(canvas);

        // 绘制文字
        y += +textHeight + mIcon.getIntrinsicHeight();
        mTextPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(mText.toString(), getWidth() / 2, y, mTextPaint);

        super.onDraw(canvas);
    }

}
