// Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable resource of a map mark.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
