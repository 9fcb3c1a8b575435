/*
 * Turns each element of an array into a centred TextView for WheelView using String.valueOf, so a
 * null element shows as the text null. Text colour and size apply only to items made after they
 * are set.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from an array: each item is a centred TextView showing the element's text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    /**
     * Held by reference; the item count is the array's length.
     */
    private final T[] mItems;
    /**
     * Kept in registration order; remove matches by equals.
     */
    private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();
    private int mTextColor = 0xFF585858;
    private int mTextSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /** Size in sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = (TextView) getEmptyItem(convertView, parent);
        // An index outside the array gives an empty row instead of an exception.
        tv.setText(index >= 0 && index < mItems.length ? String.valueOf(mItems[index]) : "");
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Every style is set again, even on a recycled TextView, so it picks up the current colour
        // and size. A view of any other kind is replaced.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setText("");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        // Eight density-independent pixels: on a screen of density 2.0, that is 16 pixels on each
        // side.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
