package com.jalronor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view made of the layout getViewId(); init() looks up its parts, update(item) shows an item.
 */
public abstract class ItemView extends FrameLayout {

	public ItemView(Context context) {
		this(context, null);
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(getViewId(), this);
		init();
	}

	public abstract int getViewId();

	public abstract void init();

	public abstract void update(Object item);
}
