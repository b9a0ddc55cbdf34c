// Stand-in for the Baidu map SDK's MapController: moves the centre and sets the zoom of its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.refresh();
	}

	public int setZoom(int zoomLevel) {
		mMapView.mZoom = zoomLevel;
		mMapView.refresh();
		return mMapView.mZoom;
	}

	/**
	 * There is no animation: the centre moves at once.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
