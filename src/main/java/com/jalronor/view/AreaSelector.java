package com.jalronor.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A pop-up for picking an area over the map (FragmentMmz only closes one left open).
 */
public class AreaSelector extends PopupWindow {

	public AreaSelector(Context context) {
		super(context);
	}
}
