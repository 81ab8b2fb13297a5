/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves. A plain View,
 * usable from layout XML, that keeps its overlays, centre, zoom and modes and draws each overlay
 * over a blank background (light for street view, dark for satellite). No map tiles are fetched.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final int TILE_SIZE = 256;

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private boolean mSatellite;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	/**
	 * Ignores the apiKey attribute the library's MapView requires.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
		invalidate();
	}

	/**
	 * Empty, like setTraffic and the zoom-control methods; the library's versions change the
	 * display.
	 */
	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/** Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide. */
	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				double[] p = world(in);
				double[] c = world(mCenter);
				out.set((int) Math.round(p[0] - c[0] + getWidth() / 2.0), (int) Math.round(p[1] - c[1] + getHeight() / 2.0));
				return out;
			}
		};
	}

	private double[] world(GeoPoint point) {
		double size = TILE_SIZE * Math.pow(2, mZoom);
		double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		double x = (point.getLongitudeE6() / 1E6 + 180) / 360 * size;
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
		return new double[] { x, y };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? Color.rgb(46, 64, 46) : Color.rgb(236, 232, 214));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			// Drawn once with shadow false; the library makes a shadow-true pass first.
			overlay.draw(canvas, this, false);
		}
	}
}
