/*
 * CustomDialog with a title and a single text field that closes on back or an outside touch.
 * onStyleInitialize restyles the field from getEditText with the platform text appearance and a
 * thin gray rectangle border, then pads the content panel by 10dp on every side.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.widget.EditText;

public class SimpleEditDialog extends CustomDialog {
    public SimpleEditDialog(Context context, String title, String hint) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.setTitle(title);
        super.setSingleEdit(hint);
    }

    @Override
    protected void onStyleInitialize() {
        // Base styling runs first so the text appearance, background and padding below override
        // it.
        super.onStyleInitialize();

        EditText et = super.getEditText();

        et.setTextAppearance(getContext(), android.R.style.TextAppearance);

        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(Color.rgb(201, 201, 201));
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(0.5f);

        et.setBackgroundDrawable(drawable);

        // 10dp converted to pixels, e.g. 30px at density 3, used on all four sides.
        int mContentPanelPadding = super.getDimensionSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mContentPanel.setPadding(mContentPanelPadding, mContentPanelPadding, mContentPanelPadding,
                mContentPanelPadding);
    }
}
