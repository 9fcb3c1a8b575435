package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;

/**
 * Wheel items for the whole numbers from min to max, shown without padding.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

    public NumericWheelAdapter(Context context, int min, int max) {
        super(context, range(min, max));
    }

    private static Integer[] range(int min, int max) {
        Integer[] items = new Integer[Math.max(0, max - min + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = min + i;
        }
        return items;
    }
}
