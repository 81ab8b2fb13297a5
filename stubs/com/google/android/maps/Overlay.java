/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: one layer drawn
 * over the map by MapView.onDraw.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * No onTap or onTouchEvent, unlike the library.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
