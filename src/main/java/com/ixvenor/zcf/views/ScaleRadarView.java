/*
 * Animates a radar pulse in a square view. A fixed inner circle has a radius of one tenth of the
 * screen width, and a translucent circle grows with elapsed time, wrapping back to the inner size
 * at the view's edge. onMeasure keeps the view square, and each onDraw schedules the next one 20
 * ms later.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.sharesdk.utils.SystemDisplay;

/**
 * 圆圈扩大
 */
public class ScaleRadarView extends View {
    private static final String TAG = ScaleRadarView.class.getSimpleName();
    private static SystemDisplay systemDisplay = SystemDisplay.getInstance(null);

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected long mLastTime = SystemClock.elapsedRealtime();
    private Rect mRect = new Rect();

    public ScaleRadarView(Context mContext) {
        super(mContext);
        initialize(mContext);
    }

    public ScaleRadarView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        initialize(mContext);
    }

    public ScaleRadarView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        initialize(mContext);
    }

    public void initialize(Context mContext) {
        mPaint.setColor(0x400000ff);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified dimension gives a 200dp square. Otherwise the smaller offered size is
        // used for both sides, whatever the mode.
        int minSize = (int) (200 * systemDisplay.density);
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = minSize;
        }
        else {
            width = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        super.setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(mRect);
        float RADIUS = Math.min(mRect.width(), mRect.height()) / 2;
        float minRadar = systemDisplay.widthPixels / 10;
        // The radius grows by 1 pixel every 5 ms and wraps within the range from minRadar to
        // RADIUS. For example, with RADIUS 300 and minRadar 108, 1000 ms gives 200 % 192 + 108 =
        // 116.
        float deltaRadar = ((SystemClock.elapsedRealtime() / 5.0F) % (RADIUS - minRadar)) + minRadar;
        mPaint.setColor(0x60a5cee4);
        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), deltaRadar, mPaint);
        mPaint.setColor(0xa0a5cee4);
        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), minRadar, mPaint);

        // Scheduling the next frame from inside onDraw keeps the animation running for as long as
        // the view keeps drawing.
        postInvalidateDelayed(20);
    }
}
