package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView as high as it is wide (a calendar day cell).
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
