// Stand-in for the Baidu map SDK's MapView: a plain view (no tiles are drawn) that keeps the map's
// state in a BaiduMap. A drag moves the centre as a map would, and each touch is handed to the
// map's touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap(this);
	private float mLastX, mLastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		setClickable(true);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.touchListener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			double m = mMap.metresPerPixel();
			LatLng c = mMap.center;
			double lat = c.latitude + (event.getY() - mLastY) * m / 111320;
			double lng = c.longitude - (event.getX() - mLastX) * m / (111320 * Math.cos(Math.toRadians(c.latitude)));
			mMap.center = new LatLng(lat, lng);
			invalidate();
			break;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		if (mMap.touchListener != null) {
			mMap.touchListener.onTouch(event);
		}
		return true;
	}
}
