/*
 * phone() prepares the emulated device and must run before any activity is built. start() calls
 * it, then builds, idles and draws the main screen. The service created in phone() is the one
 * every bind receives, so its state is shared by all screens built afterwards in the same test.
 */
package com.talmetec.AlertorwithMe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the phone's part (a GPS fix, mounted external storage, the alarm sound, the
 * service binding), launches the main screen as Android would, prints its title and writes a
 * screenshot to target/screens/main.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The timer service that every bind reaches, as the phone runs it. */
	static ServiceController<AlertorwithMeService> service;

	/** The phone's part, shared with the tests. */
	static Application phone() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted first, so the app's location calls are not refused for lack of permission.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.033964);
		fix.setLongitude(121.564468);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowMediaPlayer rejects a data source it has no MediaInfo for; this registers
		// R.raw.rb35 with a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.rb35),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		service = Robolectric.buildService(AlertorwithMeService.class).create();
		// Any bindService to this component gets the binder of the service built above, so tests
		// reach the same instance through the static field.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlertorwithMeService.class),
				service.get().onBind(null));
		return app;
	}

	@Test
	public void start() throws Exception {
		phone();
		Activity main = Robolectric.buildActivity(AlertorwithMeActivity.class).setup().get();
		// Idled so work posted during setup has run before the title and picture are taken.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Window title: " + main.getTitle());

		View root = main.getWindow().getDecorView();
		// After setup the decor view has its laid-out size, and NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality of 100 is ignored.
		screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
