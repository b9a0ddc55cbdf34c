// Stand-in for the Baidu map SDK's CoordinateConvert: turns GCJ-02 coordinates into Baidu's BD-09.
package com.baidu.mapapi;

public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromGcjToBaidu(GeoPoint gcj) {
		double x = gcj.getLongitudeE6() / 1e6;
		double y = gcj.getLatitudeE6() / 1e6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double lon = z * Math.cos(theta) + 0.0065;
		double lat = z * Math.sin(theta) + 0.006;
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	/**
	 * fromGcjToBaidu already gives the point itself, so there is nothing left to decode.
	 */
	public static GeoPoint bundleDecode(GeoPoint point) {
		return point;
	}
}
