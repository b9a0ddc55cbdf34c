// Stand-in for the Baidu map SDK's Projection: a linear mapping between microdegrees and the pixels of
// its MapView, with the centre in the middle of the view and 256 * 2^zoom pixels to 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double scale() {
		return 256 * Math.pow(2, mMapView.mZoom) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double scale = scale();
		out.x = mMapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - mMapView.mCenter.getLongitudeE6()) * scale);
		out.y = mMapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - mMapView.mCenter.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = scale();
		int lat = mMapView.mCenter.getLatitudeE6() - (int) Math.round((y - mMapView.getHeight() / 2) / scale);
		int lon = mMapView.mCenter.getLongitudeE6() + (int) Math.round((x - mMapView.getWidth() / 2) / scale);
		return new GeoPoint(lat, lon);
	}
}
