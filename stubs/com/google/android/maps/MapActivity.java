/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: the Activity
 * base class of a screen that holds a MapView. Only what this app calls is here.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Manages no MapView lifecycle, unlike the library.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
