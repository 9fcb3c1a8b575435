/*
 * Rebuilds its rows from the adapter on every change. rebuild asks for five fresh views centred on
 * mCurrentItem and fades the outer ones. dispatchDraw then draws the two lines, the optional left
 * divider and the unit text over them. A drag in onTouchEvent becomes whole item steps, and
 * scrollItems moves mCurrentItem by that many, clamped or wrapped, before rebuilding.
 * getCurrentContent reads the text of a new view made for the current item.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical wheel: shows five items of its adapter with the current one in the middle between
 * two lines; dragging up or down moves the current item, one item per item height. A cyclic
 * wheel wraps around at both ends.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    private boolean mDrawShadows = true;
    private boolean mLeftShow = false;
    private boolean mDrawUnit = false;
    private String mUnit = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineColor = 0xFFBAB8B8;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // A new adapter always starts at its first item.
        mCurrentItem = 0;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public void setLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    /** Draws a line down the left edge, dividing this wheel from the one before it. */
    public void setLeftShow(boolean show) {
        mLeftShow = show;
        invalidate();
    }

    /** Fades the items above and below the current one. */
    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        rebuild();
    }

    /** Shows the unit text to the right of the current item. */
    public void setDrawUnit(boolean drawUnit, String unit) {
        mDrawUnit = drawUnit;
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    /** The text of the current item ("" without items). */
    public String getCurrentContent() {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return "";
        }
        View v = mAdapter.getItem(mCurrentItem, null, this);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private void scrollItems(int steps) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0 || steps == 0) {
            return;
        }
        int next = mCurrentItem + steps;
        // With 10 items at item 8 and 5 steps, a plain wheel stops at 9 and a cyclic one lands on
        // 3. floorMod also turns -1 into 9 when going the other way.
        mCurrentItem = mCyclic ? Math.floorMod(next, count) : Math.max(0, Math.min(count - 1, next));
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // Integer division makes the range -2 to 2, so the current item is always child 2, which
        // dispatchDraw relies on.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = mCurrentItem + i;
            View item;
            // The count check keeps floorMod from dividing by zero. Past the ends of a plain
            // wheel, blank items keep the current one in the middle slot.
            if (count > 0 && (mCyclic || (index >= 0 && index < count))) {
                item = mAdapter.getItem(Math.floorMod(index, count), null, this);
            } else {
                item = mAdapter.getEmptyItem(null, this);
            }
            // Rows one step away get alpha 0.7, rows two steps away 0.4; the centre stays fully
            // opaque.
            item.setAlpha(mDrawShadows && i != 0 ? 1f - 0.3f * Math.abs(i) : 1f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View first = getChildAt(0);
        // Before the first layout the children have no height, so moves are ignored until then.
        int itemHeight = first == null ? 0 : first.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (itemHeight > 0) {
                    // Dragging upward gives positive steps, towards later items. The remainder
                    // carries over: with 50-pixel items, a 120-pixel drag makes 2 steps and moves
                    // mLastY by 100, so the other 20 pixels count towards the next step.
                    int steps = (int) ((mLastY - event.getY()) / itemHeight);
                    if (steps != 0) {
                        mLastY -= steps * itemHeight;
                        scrollItems(steps);
                    }
                }
                return true;
            default:
                // Up, cancel and other actions go to LinearLayout's own handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines and the unit lie on top of them.
        super.dispatchDraw(canvas);
        View center = getChildAt(VISIBLE_ITEMS / 2);
        if (center == null) {
            return;
        }
        // Reset on each draw because the unit text changes the shared paint's colour and size.
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), mPaint);
        canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), mPaint);
        if (mLeftShow) {
            canvas.drawLine(1, 0, 1, getHeight(), mPaint);
        }
        if (mDrawUnit && center instanceof TextView) {
            TextView tv = (TextView) center;
            mPaint.setColor(tv.getCurrentTextColor());
            mPaint.setTextSize(tv.getTextSize() * 0.7f);
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            // Assumes centred text. In a 200-pixel wheel with text 30 pixels wide, the unit starts
            // at 100 + 15 + 4 = 119.
            float x = getWidth() / 2f + textWidth / 2f + 4;
            // The row's baseline plus its top gives the baseline in the wheel's own coordinates.
            canvas.drawText(mUnit, x, tv.getBaseline() + center.getTop(), mPaint);
        }
    }
}
