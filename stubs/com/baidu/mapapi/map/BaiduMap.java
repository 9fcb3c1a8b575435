// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (centre, zoom, my location)
// with no map drawn. The projection turns a point of the view into a position: at zoom z one
// pixel is 2^(18 - z) metres, around the centre.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public static class UiSettings {
		boolean overlooking = true;

		public void setOverlookingGesturesEnabled(boolean enabled) {
			overlooking = enabled;
		}
	}

	public class Projection {
		public LatLng fromScreenLocation(Point p) {
			double m = metresPerPixel();
			double lat = center.latitude - (p.y - view.getHeight() / 2.0) * m / 111320;
			double lng = center.longitude + (p.x - view.getWidth() / 2.0) * m / (111320 * Math.cos(Math.toRadians(center.latitude)));
			return new LatLng(lat, lng);
		}
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	LatLng center = new LatLng(0, 0);
	float zoom = 12;
	boolean myLocationEnabled;
	MyLocationData myLocation;
	MyLocationConfiguration myLocationConfiguration;
	OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	double metresPerPixel() {
		return Math.pow(2, 18 - zoom);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}
}
