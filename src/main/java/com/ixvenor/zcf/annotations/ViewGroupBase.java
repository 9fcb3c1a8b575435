/*
 * LinearLayout base for AndroidAnnotations view groups; the two constructors cover creation from
 * code and from XML inflation, and subclasses put their setup in init, which runs after the views
 * are bound.
 */
package com.ixvenor.zcf.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public abstract class ViewGroupBase extends LinearLayout {

	public ViewGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewGroupBase(Context context) {
		super(context);
	}

	@AfterViews
	protected abstract void init();
}
