package com.ixvenor.zcf.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in the row's tag.
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View row, int id) {
		SparseArray<View> views = (SparseArray<View>) row.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			row.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = row.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
