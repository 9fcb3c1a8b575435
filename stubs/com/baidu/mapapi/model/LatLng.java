// Stand-in for the Baidu map SDK's LatLng: a latitude/longitude pair (bd09ll degrees).
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Great-circle distance to another point, in metres. */
	public double distanceTo(LatLng o) {
		double r = 6371000;
		double dLat = Math.toRadians(o.latitude - latitude);
		double dLng = Math.toRadians(o.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(o.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
