/*
 * Single-line, clickable but not focusable TextView whose click flips its selected state. Because
 * setSelected is overridden, being selected turns on the scrolling marquee and being unselected
 * ellipsizes the end.
 */
package cn.sharesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeView extends TextView {
    public MarqueeView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    protected void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        super.setClickable(true);
        // TextView scrolls a marquee while the view is selected or focused; with focus off, only
        // the click-driven selection starts it.
        super.setFocusable(false);
        super.setSingleLine(true);
        this.setSelected(false);
    }

    @Override
    public boolean performClick() {
        this.setSelected(!super.isSelected());
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resets to the unselected, end-ellipsized state.
        this.setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setEllipsize(selected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        super.setSelected(selected);
    }
}
