/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: moves the
 * centre and zoom of its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		// Clamps to a fixed 1 to 21, unlike the library's per-map maximum.
		mMapView.mZoom = Math.max(1, Math.min(21, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoom;
	}
}
