/*
 * A base for full-screen popup panels. The constructor inflates the subclass layout into this
 * transparent LinearLayout, wraps it in a focusable PopupWindow the size of the display, then runs
 * IntialComponent and IntialListener. open shows the window over or below the anchor and reveals
 * the optional cover view; close hides the cover and dismisses the window.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class PopuppViewBase extends LinearLayout {
	public boolean isPopOpen = false;
	protected PopupWindow popupWindow;
	protected View cover;
	protected View anchor;
	/**
	 * Called from the superclass constructor before subclass fields are initialised, so it should
	 * return a constant layout id.
	 */
	public abstract int getViewId();

	public void IntialComponent() {
	}

	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}
	public PopuppViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	float scale = 0.0f;
	public PopuppViewBase(Context context) {
		super(context);
		init();
	}

	void init() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LayoutInflater.from(getContext()).inflate(getViewId(), this);
		this.setBackgroundColor(Color.parseColor("#00000000"));
		popupWindow = new PopupWindow(this, width, height, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// IntialComponent runs before IntialListener, so a subclass that assigns cover there gets
		// it wired to close.
		IntialComponent();
		IntialListener();

	}

	/**
	 * Dismissal by any route, a tap on the panel itself, and a tap on the cover all lead to close.
	 */
	public void IntialListener() {
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				close();
			}
		});

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		if (cover != null) {
			cover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
	}

	/**
	 * setAnchor must be called first, since both open forms pass anchor to the window.
	 */
	public void open() {
		isPopOpen = true;
		if (popupWindow != null)
			popupWindow.showAtLocation(anchor, Gravity.FILL, 0, 0);
		if (cover != null)
			cover.setVisibility(View.VISIBLE);
	}

	public void open(int xoff,int yoff) {
		isPopOpen = true;
		if (popupWindow != null)
			popupWindow.showAsDropDown(anchor, xoff, yoff);
		if (cover != null)
			cover.setVisibility(View.VISIBLE);
	}
	public void close() {
		if (cover != null)
			cover.setVisibility(View.INVISIBLE);
		popupWindow.dismiss();
		isPopOpen = false;
	}
	/**
	 * Converts pixels to dp and caches the density on first use: at density 2.0, 30 px gives
	 * (int)(15 + 0.5) = 15.
	 */
	public int getDp(int pxValue) {
		if (getContext() == null)
			return 0;
		if (scale == 0.0f) {
			scale = getContext().getResources().getDisplayMetrics().density;
		}
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The inverse conversion, with rounding: at density 1.5, 10 dp gives (int)(15 + 0.5) = 15 px.
	 */
	public int getPx(int dbValue) {
		if (getContext() == null)
			return 0;
		if (scale == 0.0f) {
			scale = getContext().getResources().getDisplayMetrics().density;
		}
		return (int) (dbValue * scale + 0.5f);
	}
}
