// Stand-in for the Baidu search SDK's PoiInfo: a named place and where it is.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String city;
	public String address;
	public LatLng location;
}
