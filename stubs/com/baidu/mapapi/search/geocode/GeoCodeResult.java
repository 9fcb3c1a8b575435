// Stand-in for the Baidu search SDK's GeoCodeResult: the place found for an address (both null when none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
	LatLng location;
	String address;

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
