// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	/**
	 * Only stored here: this stub's LocationClient never converts by it, unlike the SDK, which
	 * gives its fixes in this coordinate type.
	 */
	String coorType = "gcj02";
	String addrType = "";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
