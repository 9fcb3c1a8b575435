// Stand-in for the Baidu location SDK's BDLocation: one fix, with its city and street when the
// client asked for addresses.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	String city, street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
