/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: turns a
 * GeoPoint into view pixels around the map's centre (see MapView.getProjection).
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Lacks the library's fromPixels.
	 */
	Point toPixels(GeoPoint in, Point out);
}
