/*
 * Variant of the title pop-up menu that changes only how rows and separators look, while
 * TitleMenuPoppView.initChild still decides when they are added. Each row centres its text across
 * the full width at a fixed height, with an optional icon before it. Separators use narrow side
 * margins.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.zcf.bean.TitleMenuBean;

/**
 * 类说明：mmz 标题弹出菜单
 ***/
public class TitleMenuMMZPoppView extends TitleMenuPoppView {

    public TitleMenuMMZPoppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleMenuMMZPoppView(Context context) {
        super(context);
    }

    /**
     * A row height of 0 with weight 1 lets rows share the title view's height equally when they
     * are laid out vertically. Returns null for null data, although initChild never passes null.
     * Because of the string concatenation, a null title shows as the text null.
     */
    public View getTitleChild(TitleMenuBean data) {
        LinearLayout linearLayout_parent = null;
        if (data != null) {
            linearLayout_parent = new LinearLayout(getContext());
            android.widget.LinearLayout.LayoutParams lp_linearLayout_parent = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            linearLayout_parent.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_parent.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout_parent.setLayoutParams(lp_linearLayout_parent);
            linearLayout_parent.setPadding(0, getDp(5), 0, getDp(5));
            // Only a positive resource id adds an icon; an id of 0 or less gives a text-only row.
            if (data.imgId > 0) {
                LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(getPx(30), getPx(30));
                ImageView img = new ImageView(getContext());
                img.setScaleType(ScaleType.CENTER);
                img.setImageResource(data.imgId);
                lp_img.leftMargin = getPx(10);
                img.setLayoutParams(lp_img);
                linearLayout_parent.addView(img);
            }
            TextView textView = new TextView(getContext());
            // The text is MATCH_PARENT wide with centred gravity, so it is centred in the space
            // left after the icon and margins.
            LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(30));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            textView.setText(data.title + "");
            lp_text.leftMargin = getPx(5);
            lp_text.rightMargin = getPx(10);
            textView.setLayoutParams(lp_text);
            // The listener is set on the whole row, so tapping either the icon or the text
            // triggers it.
            if (data.click != null)
                linearLayout_parent.setOnClickListener(data.click);
            linearLayout_parent.addView(textView);
        }

        return linearLayout_parent;
    }

    public void addLine() {
        FrameLayout frameLayout = getVerticalLine(getContext(), LinearLayout.LayoutParams.MATCH_PARENT);
        // The cast holds because getVerticalLine sets LinearLayout.LayoutParams, and the margins
        // are changed on that same object before the line is added.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        lp.leftMargin = getPx(2);
        lp.rightMargin = getPx(2);
        titleView.addView(frameLayout);
    }


}
