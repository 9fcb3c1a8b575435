/*
 * Base pop-up menu that lists TitleMenuBean rows in the title_view container of its inflated
 * layout. IntialComponent runs the base setup and then looks up that container; initChild must run
 * after it, because a null container makes initChild do nothing. initChild turns each bean into a
 * row with getTitleChild and, when needLine allows, puts a separator between rows through addLine.
 * Subclasses override these three hooks to change the look or drop the separators.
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

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.TitleMenuBean;
import com.jalronor.utils.Judge;

import java.util.List;

/**
 * 类说明：点击弹出view的基类
 ***/
public class TitleMenuPoppView extends PopuppViewBase {
    /**
     * Container that receives rows and separators; it stays null until IntialComponent finds it.
     */
    LinearLayout titleView;

    @Override
    public int getViewId() {
        return R.layout.title_menu_poppview;
    }

    public TitleMenuPoppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleMenuPoppView(Context context) {
        super(context);
    }

    public void IntialComponent() {
        super.IntialComponent();
        titleView = (LinearLayout) findViewById(R.id.title_view);
    }

    /**
     * 初始化子视图
     *
     * @param list
     */
    public void initChild(List<TitleMenuBean> list) {
        // Rows are appended to whatever titleView already holds, so calling this twice lists the
        // items twice.
        if (titleView != null && Judge.ListNotNull(list)) {
            boolean added = false;
            for (int i = 0; i < list.size(); i++) {
                TitleMenuBean data = list.get(i);
                // Null entries are skipped, and a separator is added only before an item that
                // follows another added item. For [A, B, null] the result is A, line, B.
                if (data != null) {
                    if (needLine() && added) {
                        addLine();
                    }
                    titleView.addView(getTitleChild(data));
                    added = true;
                }
            }
        }
    }

    /**
     * 添加分隔线
     */
    public void addLine() {
        FrameLayout frameLayout = getVerticalLine(getContext(), LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // A left margin of 40 against a right margin of 10 shifts the separator's start to the
        // right.
        lp.leftMargin = getPx(40);
        lp.rightMargin = getPx(10);
        titleView.addView(frameLayout);
    }

    /**
     * 获取子元素
     *
     * @param data
     * @return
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
            // Only a positive resource id adds an icon; otherwise the row is text only.
            if (data.imgId > 0) {
                LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(getPx(30), getPx(30));
                ImageView img = new ImageView(getContext());
                img.setScaleType(ScaleType.CENTER);
                img.setImageResource(data.imgId);
                lp_img.leftMargin = getDp(20);
                img.setLayoutParams(lp_img);
                linearLayout_parent.addView(img);
            }
            TextView textView = new TextView(getContext());
            // Width 0 with weight 1 gives the text all the space left after the icon, and the text
            // is left-aligned and vertically centred.
            LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_text.weight = 1;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            textView.setText(data.title + "");
            lp_text.leftMargin = getPx(10);
            textView.setLayoutParams(lp_text);
            if (data.click != null)
                linearLayout_parent.setOnClickListener(data.click);
            linearLayout_parent.addView(textView);
        }

        return linearLayout_parent;
    }

    /**
     * 获取菜单栏的垂直分隔符
     *
     * @param width
     * @return
     */
    public static FrameLayout getVerticalLine(Context context, int width) {
        // Returns a strip 1 pixel tall at the given width with LinearLayout params, so it must go
        // into a LinearLayout; callers cast the params back to change the margins.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.title_fenge);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        return frameLayout;

    }

    /**
     * Return false in a subclass to list the rows with no separators.
     */
    public boolean needLine() {
        return true;
    }

}
