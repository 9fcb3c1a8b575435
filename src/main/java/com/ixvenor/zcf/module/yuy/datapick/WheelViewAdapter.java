/*
 * Contract for a wheel's data source: an item count, a view per index, an empty filler view, and
 * observer registration for data changes.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
