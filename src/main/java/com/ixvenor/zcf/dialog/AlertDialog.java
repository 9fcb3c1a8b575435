/*
 * Builds a dialog whose window holds a vertical root layout with three stacked panels: title,
 * content and buttons. The title and button panels stay hidden until setTitle or addButton first
 * fills them. The constructor sizes the content from a width and height that may be screen
 * fractions (Float) or pixel and LayoutParams values, using the shared SystemDisplay metrics. The
 * other methods use the same metrics to scale paddings by density. The setContentView overloads
 * and setMessage replace only the content panel's children, so subclasses can set a title and
 * content in either order without losing one.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.utils.SystemDisplay;

import com.ixvenor.zcf.R;

public class AlertDialog extends Dialog {
    private static final String TAG = AlertDialog.class.getSimpleName();

    /**
     * Supplies widthPixels, heightPixels, statusBarHeightPixels and density for sizing the content
     * and scaling paddings.
     */
    protected SystemDisplay sd;
    protected LinearLayout mRootView;
    protected FrameLayout mTitlePanel;
    protected FrameLayout mContentPanel;
    protected LinearLayout mBottomPanel;


    /**
     * new AlertDialog(context).show();
     */
    public AlertDialog(Context context) {
        // Defaults to 80% of the screen width and a height of -2, which equals
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        this(context, 0.8f, -2);
    }


    /**
     * new AlertDialog(context).show();
     */
    public AlertDialog(Context context, Number width, Number height) {
        super(context, R.style.AppTheme);
        sd = SystemDisplay.getInstance(context);

        Window mWindow = super.getWindow();
        // requestFeature must be called before any content is attached, so it runs before the
        // super.setContentView call further down.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);

        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(android.R.style.Animation_Dialog);

        // The window itself wraps its content. The real size is carried by contentParams on the
        // root view.
        WindowManager.LayoutParams windowParams = super.getWindow().getAttributes();
        windowParams.dimAmount = 0.60f;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(windowParams);

        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Float 表示占屏幕的比例，其它数值表示像素或 LayoutParams 常量
        if (Float.class.isInstance(width)) {
            // For example, width 0.8f on a 1080-pixel-wide screen gives (int)(0.8 * 1080) = 864
            // pixels.
            contentParams.width = (int) (width.floatValue() * sd.widthPixels);
        } else {
            // Integer widths pass through unchanged, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT)
            // stay LayoutParams constants.
            contentParams.width = width.intValue();
            if (contentParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                contentParams.height = sd.heightPixels - sd.statusBarHeightPixels;
            }
        }

        if (Float.class.isInstance(height)) {
            // A fractional height is taken of the screen height minus the status bar. For example,
            // 0.80f with 1920 and 60 gives (int)(0.8 * 1860) = 1488 pixels.
            contentParams.height = (int) (height.floatValue() * (sd.heightPixels - sd.statusBarHeightPixels));
        } else {
            contentParams.height = height.intValue();
            // A MATCH_PARENT height is turned into the concrete height below the status bar. The
            // content panel below therefore sees a fixed height, not -1.
            if (contentParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                contentParams.height = sd.heightPixels - sd.statusBarHeightPixels;
            }
        }

        mRootView = new LinearLayout(getContext());
        // Alpha is 0, so the root is fully transparent and the white window background shows
        // through.
        mRootView.setBackgroundColor(0x00FFFFFF);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // super.setContentView is used because this class overrides setContentView to target
        // mContentPanel. That panel is still null at this point.
        super.setContentView(mRootView, contentParams);

        mTitlePanel = new FrameLayout(getContext());
        mTitlePanel.setVisibility(View.GONE);
        // The title bar gets the same pixel width as the content, so the two line up.
        mRootView.addView(mTitlePanel, new LinearLayout.LayoutParams(contentParams.width, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentPanel = new FrameLayout(getContext());
        // With a wrapped height, the content panel wraps too. With any fixed height, it gets
        // height 0 and weight 1, so it fills whatever the title and button rows leave.
        if (contentParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mRootView.addView(mContentPanel, new LinearLayout.LayoutParams(contentParams.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mRootView.addView(mContentPanel, new LinearLayout.LayoutParams(contentParams.width, 0, 1.0f));
        }

        mBottomPanel = new LinearLayout(getContext());
        mBottomPanel.setOrientation(LinearLayout.HORIZONTAL);
        mBottomPanel.setVisibility(View.GONE);
        mRootView.addView(mBottomPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A closeResId of 0 means no close button is added.
        setTitle(title, 0);
    }

    @Override
    public void setTitle(int titleId) {
        // getText with a default returns "" instead of throwing when the id has no text.
        setTitle(getContext().getResources().getText(titleId, ""), 0);
    }

    /**
     * Each call shows the title bar and rebuilds it from scratch after removeAllViews, so repeated
     * calls replace the title rather than add a second one.
     */
    public void setTitle(CharSequence title, int closeResId) {
        mTitlePanel.setVisibility(View.VISIBLE);
        mTitlePanel.setBackgroundResource(R.color.textColorTheme);
        mTitlePanel.removeAllViews();

        TextView viewTitle = new TextView(getContext());
        viewTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium_Inverse);
        viewTitle.setId(android.R.id.title);
        // Padding is 10dp. For example, at density 2.0 that is 20 pixels on each side.
        viewTitle.setPadding((int) (10 * sd.density), (int) (10 * sd.density),
                (int) (10 * sd.density), (int) (10 * sd.density));
        viewTitle.setGravity(Gravity.CENTER);
        viewTitle.setText(title);
        mTitlePanel.addView(viewTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (closeResId != 0) {
            ImageView closeImg = new ImageView(getContext());
            // Uses the same id as Btn.closeButton, so callers can find the close image with
            // findViewById.
            closeImg.setId(android.R.id.closeButton);
            closeImg.setImageResource(closeResId);
            closeImg.setPadding((int) (10 * sd.density), (int) (5 * sd.density),
                    (int) (10 * sd.density), (int) (5 * sd.density));
            closeImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mTitlePanel.addView(closeImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated into the content panel as its parent, so its views are attached
        // at once. Subclasses can call findViewById right after this call.
        mContentPanel.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mContentPanel);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentPanel.removeAllViews();
        mContentPanel.addView(view, params);
    }

    public void setMessage(String msg) {
        mContentPanel.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setPadding((int) (10 * sd.density), (int) (30 * sd.density),
                (int) (10 * sd.density), (int) (30 * sd.density));

        tv.setLineSpacing(0.0f, 1.5f);

        tv.setText(msg);
        mContentPanel.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Platform ids, so a button added with Btn.button1 can later be found with
     * findViewById(Btn.button1).
     */
    public interface Btn {
        int button1 = android.R.id.button1;
        int button2 = android.R.id.button2;
        int button3 = android.R.id.button3;
        int closeButton = android.R.id.closeButton;
    }

    /**
     * dialog.addButton(AlertDialog.Btn.button1, "取消", null);
     */
    public void addButton(int BtnID, String btnText, View.OnClickListener listener) {
        // Each call shows the button row and appends one more button. With width 0 and weight 1,
        // the buttons split the row equally; for example, two buttons take half each.
        mBottomPanel.setVisibility(View.VISIBLE);
        mBottomPanel.setPadding((int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density));
        Button mBtn = new Button(getContext());
        mBtn.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium_Inverse);
        mBtn.setId(BtnID);
        mBtn.setText(btnText);
        // A null listener gets a default that just dismisses the dialog.
        mBtn.setOnClickListener((listener == null) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : listener);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        p.bottomMargin = p.topMargin = p.rightMargin = p.leftMargin = (int) (5 * sd.density);
        // All margins start at 5dp and the top one is then zeroed, so the panel's own 5dp top
        // padding is the only gap above the buttons.
        p.topMargin = 0;
        mBottomPanel.addView(mBtn, p);
    }

    /**
     * 显示提示框，并标记根布局已显示
     */
    @Override
    public void show() {
        // The tag is only ever set to true and marks that the root has been shown once.
        // super.show() runs on every call.
        if (mRootView.getTag() != Boolean.TRUE) {
            mRootView.setTag(true);
        }
        super.show();
    }
}
