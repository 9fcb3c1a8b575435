// Stand-in for the Baidu map SDK's MyLocationData: where the "my location" mark stands.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float direction;

	MyLocationData(double latitude, double longitude, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
	}

	/**
	 * Unlike the Baidu SDK's builder, this one has no accuracy setter, so the data holds only
	 * position and direction.
	 */
	public static class Builder {
		private double latitude, longitude;
		private float direction;

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude, direction);
		}
	}
}
