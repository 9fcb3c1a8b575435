/*
 * Cancelable CustomDialog showing a title and one remote image loaded through Universal Image
 * Loader. setImageUrl replaces the content panel's children with a stretched ImageView in a 4:3
 * box.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;

public class SimpleImageDialog extends CustomDialog {
    public SimpleImageDialog(Context context, String title, String imgUrl) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.setTitle(title);

        // A null or empty URL leaves the content panel unchanged; setImageUrl can be called later.
        if (!TextUtils.isEmpty(imgUrl)) {
            setImageUrl(imgUrl);
        }
    }

    public void setImageUrl(String imgUrl) {
        // Clearing first means repeated calls replace the image rather than stacking views.
        mContentPanel.removeAllViews();
        ImageView iv = new ImageView(getContext());

        int dp10 = super.getDimensionSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Width is the device width minus 10dp of padding on each side, and height is 0.75 of
        // that. Example: 1080px at density 3 gives 1020 by 765.
        int mWidthPixels = getDevicesWidthPixels() - dp10 * 2;
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mContentPanel.addView(iv, new FrameLayout.LayoutParams(mWidthPixels, (int) (mWidthPixels * 0.75)));
        mContentPanel.setPadding(dp10, dp10, dp10, dp10);

        // Display options come from AppContext.defaultOptions built with R.drawable.ad_default.
        ImageLoader.getInstance()
                .displayImage(imgUrl, iv, AppContext.defaultOptions(R.drawable.ad_default));
    }
}
