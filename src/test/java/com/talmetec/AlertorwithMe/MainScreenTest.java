/*
 * Launches the main screen with or without contact files and checks each control by its visible
 * effects: started intents, toasts, the title, map overlays, the wake lock, location listeners and
 * drawn pixels. The static helpers idle, save and moveTo are shared with EmergencyChainTest, which
 * feeds fixes and files the same way.
 */
package com.talmetec.AlertorwithMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen's jobs, each started from its own button, menu item or key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	Application app;
	LocationManager locationManager;
	AlertorwithMeActivity main;

	@Before
	public void setUp() {
		app = StartApp.phone();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	static void idle() {
		// Runs every task already due on the main looper without moving its clock; delayed posts
		// need ShadowLooper.idleMainLooper instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void save(Context context, String name, String text) throws Exception {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		// Writes UTF-8 bytes with no length file beside them, unlike SetHelp.Save_to_File.
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	AlertorwithMeActivity launch() {
		main = Robolectric.buildActivity(AlertorwithMeActivity.class).setup().get();
		idle();
		return main;
	}

	AlertorwithMeActivity launchWithContacts() throws Exception {
		// The Help address and the first SMS number alone are enough for the launch to skip the
		// first-run pages, as the second test expects.
		save(app, "Bt2EgyCntEmail.txt", "help@mail.example");
		save(app, "Bt3EgyCntSMS.txt", "0912345678");
		return launch();
	}

	void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	String text(int id) {
		return main.getResources().getString(id);
	}

	List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
			// getNextStartedActivity hands out the most recent start first; inserting each at the
			// front rebuilds start order, so index 0 is the earliest.
			started.add(0, intent);
		}
		return started;
	}

	MapView map() {
		return (MapView) main.findViewById(R.id.MapViewPath);
	}

	MyOverlay overlay(int index) {
		return (MyOverlay) map().getOverlays().get(index);
	}

	List<Integer> overlayTypes() {
		List<Integer> types = new ArrayList<Integer>();
		for (Overlay overlay : map().getOverlays()) {
			// Every overlay is cast to MyOverlay; any other overlay type would throw
			// ClassCastException here.
			types.add(((MyOverlay) overlay).mDrawType);
		}
		return types;
	}

	/** A GPS fix five seconds after the last one, as the 3 s / 10 m updates deliver them. */
	static void moveTo(LocationManager locationManager, double latitude, double longitude) {
		// Advancing the shadow clock first stamps each fix's elapsed realtime later than the
		// previous one's.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		idle();
	}

	Bitmap drawMap() {
		// Renders the map at its laid-out size; a map with zero width or height would make
		// createBitmap throw.
		Bitmap frame = Bitmap.createBitmap(map().getWidth(), map().getHeight(), Bitmap.Config.ARGB_8888);
		map().draw(new Canvas(frame));
		return frame;
	}

	void touch(int action, float x, float y) {
		// A single-pointer event at the given map coordinates with no meta state; it is recycled
		// once dispatched.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		map().dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void launchOnFirstRunStartsTheSetupAndWelcomePagesWithWelcomeLast() {
		launch();
		List<String> pages = new ArrayList<String>();
		for (Intent intent : startedActivities()) {
			pages.add(intent.getComponent().getShortClassName());
		}
		// Start order is the two setup forms, then the welcome pages in reverse, so Welcome,
		// started last, is the one shown first and each Next uncovers the page below it.
		assertEquals("[.StartHelp, .StartCall, .WelcomeShare, .WelcomePainting, .WelcomeMIC, .WelcomeConvert, "
				+ ".WelcomeTrackRec, .WelcomeStop, .WelcomeCall, .WelcomeHelp, .Welcome]", pages.toString());
		// The launch also starts the timer service.
		assertEquals(AlertorwithMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void launchWithContactsStartsNoPageAndMarksTheLastFixAtTheMapCentre() throws Exception {
		launchWithContacts();
		assertTrue(startedActivities().isEmpty());
		MyOverlay marker = overlay(0);
		// E6 values are degrees times a million: 25033964 is 25.033964 and 121564468 is
		// 121.564468.
		assertEquals(MyOverlay.Convert_TYPE, marker.mDrawType);
		assertEquals(25033964, marker.mCurPoint.getLatitudeE6());
		assertEquals(121564468, marker.mCurPoint.getLongitudeE6());
		Point pixel = map().getProjection().toPixels(marker.mCurPoint, new Point());
		// The marker's pixel sits within one pixel of the map centre, so the map is centred on the
		// last fix.
		assertEquals(map().getWidth() / 2f, pixel.x, 1);
		assertEquals(map().getHeight() / 2f, pixel.y, 1);
	}

	@Test
	public void startRecordsOnePathOverlayPerFixAndStopEndsTheTrack() throws Exception {
		launchWithContacts();
		click(R.id.imageButton1);
		// Start alone adds the start marker and holds a wake lock.
		assertEquals("[" + MyOverlay.START_TYPE + "]", overlayTypes().toString());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		moveTo(locationManager, 25.034, 121.565);
		moveTo(locationManager, 25.035, 121.566);
		// Each fix adds one more path overlay, so two fixes give three overlays in all.
		assertEquals("[1, 3, 3]", overlayTypes().toString());
		assertEquals(25035000, overlay(2).mCurPoint.getLatitudeE6());
		// The newest segment runs from the previous fix, 25.034 as 25034000, to the current one,
		// 25.035 as 25035000.
		assertEquals(25034000, overlay(2).mLastPoint.getLatitudeE6());
		// The title shows the latest fix as label, value and semicolon, latitude first, then
		// longitude.
		assertEquals(text(R.string.GPS_Lat) + "25.035; " + text(R.string.GPS_Long) + "121.566;", main.getTitle().toString());

		click(R.id.imageButton2);
		// Stop appends one end overlay and releases both the lock and the location updates.
		assertEquals("[1, 3, 3, 2]", overlayTypes().toString());
		assertEquals(text(R.string.StopRecordLoc), main.getTitle().toString());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		// Start pressed twice, then Stop: the screen may still go dark.
		click(R.id.imageButton1);
		click(R.id.imageButton1);
		click(R.id.imageButton2);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void stopWithoutRecordingAndStartOrLaunchWithoutAFixOnlyShowAToast() throws Exception {
		launchWithContacts();
		click(R.id.imageButton2);
		assertEquals(text(R.string.Pres_Str), ShadowToast.getTextOfLatestToast());

		// A null last-known fix makes Start refuse with GPS_null and leave the recording flag at
		// 0.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ShadowToast.reset();
		click(R.id.imageButton1);
		assertEquals(text(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.btn12_checked_recording);

		ShadowToast.reset();
		// Relaunching with no fix shows the same toast and draws no marker.
		launch();
		assertEquals(text(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
		assertTrue(map().getOverlays().isEmpty());

		// With location turned off no provider is enabled: the launch and Start end the same way.
		shadowOf(locationManager).setLocationEnabled(false);
		ShadowToast.reset();
		launch();
		assertEquals(text(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(R.id.imageButton1);
		assertEquals(text(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void converterButtonOpensTheGpsConverter() throws Exception {
		launchWithContacts();
		click(R.id.imageButton3);
		assertEquals(MapViewGPSconverter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void micButtonStartsAndStopsRecordingIntoMyRecording() throws Exception {
		launchWithContacts();
		click(R.id.imageBtnMICRec);
		assertEquals(text(R.string.Recording), main.getTitle().toString());
		// Recording creates the MyRecording folder on external storage; the Help mail's
		// attachments live there too.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MyRecording").isDirectory());
		click(R.id.imageBtnMICRec);
		assertEquals(text(R.string.Stop_REC), main.getTitle().toString());
	}

	@Test
	public void micButtonWithoutExternalStorageAsksForAnSdCard() throws Exception {
		launchWithContacts();
		// Unmounted storage stops the recording before it starts, so the title never reads
		// Recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(R.id.imageBtnMICRec);
		assertEquals(text(R.string.InsertSD), ShadowToast.getTextOfLatestToast());
		assertFalse(text(R.string.Recording).equals(main.getTitle().toString()));
	}

	@Test
	public void infoButtonTogglesSatelliteAndStreetView() throws Exception {
		launchWithContacts();
		click(R.id.imageBtnInfo);
		// checked_SatelliteMode flips between 1 and 0 on each press.
		assertEquals(1, main.checked_SatelliteMode);
		click(R.id.imageBtnInfo);
		assertEquals(0, main.checked_SatelliteMode);
	}

	/**
	 * Native graphics are needed so drawMap returns real pixels to compare colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void penDrawsFingerMovesOnTheMapAndTrashCanClearsThem() throws Exception {
		launchWithContacts();
		// A press advances the pen colour index by one, 3 to 4, and adds a drawing overlay on top.
		AlertorwithMeActivity.pen_color_index = 3;
		click(R.id.imageBtnDrawPan);
		assertEquals(text(R.string.DrawPen), main.getTitle().toString());
		assertEquals(MyOverlay.Draw_TYPE, overlay(map().getOverlays().size() - 1).mDrawType);
		assertEquals(4, AlertorwithMeActivity.pen_color_index);

		drawMap();
		touch(MotionEvent.ACTION_DOWN, 50, 60);
		touch(MotionEvent.ACTION_MOVE, 70, 80);
		touch(MotionEvent.ACTION_MOVE, 90, 100);
		touch(MotionEvent.ACTION_MOVE, 120, 130);
		touch(MotionEvent.ACTION_UP, 120, 130);
		RectF bounds = new RectF();
		AlertorwithMeActivity.path.computeBounds(bounds, true);
		// computeBounds with exact set gives the stroke's true extent, from the first touch at
		// 50,60 to the last at 120,130.
		assertEquals(new RectF(50, 60, 120, 130), bounds);
		// 100,110 lies on the stroke's straight run from 90,100 to 120,130, so it holds the stroke
		// colour.
		assertEquals(Color.GREEN, drawMap().getPixel(100, 110));
		click(R.id.imageBtnDrawPan);
		// After another press the same point shows a different colour, so the existing stroke is
		// drawn in the new index's colour.
		assertEquals(Color.BLUE, drawMap().getPixel(100, 110));

		// The trash can removes every overlay and empties the shared path.
		click(R.id.imageBtnTrashcan);
		assertEquals(text(R.string.TrashCan), main.getTitle().toString());
		assertTrue(map().getOverlays().isEmpty());
		assertTrue(AlertorwithMeActivity.path.isEmpty());
	}

	@Test
	public void penColourIndexWrapsFromSixToZero() throws Exception {
		launchWithContacts();
		AlertorwithMeActivity.pen_color_index = 6;
		click(R.id.imageBtnDrawPan);
		// From 6 the next index would be 7, which wraps to 0; 42 is reset to 0 as well, so any
		// index from 6 up restarts the cycle.
		assertEquals(0, AlertorwithMeActivity.pen_color_index);
		AlertorwithMeActivity.pen_color_index = 42;
		click(R.id.imageBtnDrawPan);
		assertEquals(0, AlertorwithMeActivity.pen_color_index);
	}

	@Test
	public void eraserOnlySaysItIsUnderConstruction() throws Exception {
		launchWithContacts();
		int overlays = map().getOverlays().size();
		click(R.id.imageBtnEraser);
		assertEquals(text(R.string.EraserConstructing), ShadowToast.getTextOfLatestToast());
		// The overlay count is unchanged, so the eraser touches no drawing.
		assertEquals(overlays, map().getOverlays().size());
	}

	@Test
	public void linkButtonsOpenTheStoreFacebookShareAndReadMe() throws Exception {
		launchWithContacts();
		click(R.id.imageDownload);
		click(R.id.imageBtnFB);
		click(R.id.imageBtnShare);
		click(R.id.imageBtnHelp);
		// Indexes follow click order because startedActivities restores start order.
		List<Intent> started = startedActivities();
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertEquals("play.google.com", started.get(0).getData().getHost());
		assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
		assertEquals("www.facebook.com", started.get(1).getData().getHost());
		assertEquals(Intent.ACTION_CHOOSER, started.get(2).getAction());
		// The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
		Intent share = started.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.string.ShareApp_Text)));
		assertEquals(ReadMe.class.getName(), started.get(3).getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensTheFormsSettingsStoreAndMail() throws Exception {
		launchWithContacts();
		RoboMenu menu = new RoboMenu(main);
		// The menu is filled through onPrepareOptionsMenu, which must yield six items, each of
		// them handled with true.
		main.onPrepareOptionsMenu(menu);
		assertEquals(6, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			assertTrue(main.onOptionsItemSelected(menu.getItem(i)));
		}
		List<Intent> started = startedActivities();
		assertEquals(SetHelp.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(SetSOS.class.getName(), started.get(1).getComponent().getClassName());
		assertEquals(Settings.class.getName(), started.get(2).getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started.get(3).getAction());
		assertEquals(Intent.ACTION_VIEW, started.get(4).getAction());
		// The last item opens a chooser; the mail intent is its EXTRA_INTENT.
		Intent mail = started.get(5).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("author@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void backKeyGoesToTheBackgroundAndPostsTheRunningNotification() throws Exception {
		launchWithContacts();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Back is sent straight to onKeyDown, so the result reflects the screen's own handling of
		// the key.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		// A ringer silenced beforehand comes back to normal when the screen goes to the
		// background.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(1, main.checked_background_running);
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		// The notification's content intent reopens the main screen.
		Intent reopen = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(AlertorwithMeActivity.class.getName(), reopen.getComponent().getClassName());
	}
}
