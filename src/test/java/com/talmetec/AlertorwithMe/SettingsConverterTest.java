/*
 * Robolectric tests that reach the Settings screen and the GPS converter the way a user does.
 * setUp builds the main screen. Each test then clicks the menu item or button that leads on and
 * builds the next screen from the Intent the main screen started. The helpers select and choose
 * idle the main looper after acting, so posted callbacks finish before the asserts.
 * AlertorwithMeActivity's static settings fields and the app's private files outlive any one
 * screen, and the first test relies on that to check that choices survive a restart.
 */
package com.talmetec.AlertorwithMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Settings screen and the GPS converter, each opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsConverterTest {

	Application app;
	AlertorwithMeActivity main;

	@Before
	public void setUp() throws Exception {
		// phone() comes before buildActivity so the location fix, mounted storage and service
		// binding are already in place when the main screen's setup runs; the two save calls
		// likewise precede it.
		app = StartApp.phone();
		MainScreenTest.save(app, "Bt2EgyCntEmail.txt", "help@mail.example");
		MainScreenTest.save(app, "Bt3EgyCntSMS.txt", "0912345678");
		main = Robolectric.buildActivity(AlertorwithMeActivity.class).setup().get();
		MainScreenTest.idle();
	}

	String text(int id) {
		return app.getString(id);
	}

	<T extends Activity> T open(Class<T> screen) {
		// Builds the screen from the Intent the main screen last started, so it gets the same
		// extras; getNextStartedActivity removes that Intent from the queue, so opens pair with
		// the clicks that caused them, in order.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	Settings openSettings() {
		// Only the item id reaches onOptionsItemSelected, with no menu inflated; id 3 is the one
		// that starts Settings.
		main.onOptionsItemSelected(new RoboMenuItem(3));
		return open(Settings.class);
	}

	/**
	 * Kept so a test can destroy the converter and check what its teardown releases.
	 */
	ActivityController<MapViewGPSconverter> converterScreen;

	MapViewGPSconverter openConverter() {
		// imageButton3 on the main screen is what starts the converter.
		main.findViewById(R.id.imageButton3).performClick();
		converterScreen = Robolectric.buildActivity(MapViewGPSconverter.class, shadowOf(main).getNextStartedActivity()).setup();
		return converterScreen.get();
	}

	/** Shows the screen's menu as the user opens it and selects the item with this id. */
	static String select(Activity screen, int itemId) {
		// The fresh RoboMenu holds only what onPrepareOptionsMenu adds, since onCreateOptionsMenu
		// is never called; an item added only there makes findItem return null and getTitle throw.
		// The title is read after the handler runs, and the tests treat it as the action just
		// taken: item 1 on Settings gives Screen_Cap, then Send_Cap, then Screen_Cap again.
		RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(itemId);
		screen.onOptionsItemSelected(item);
		MainScreenTest.idle();
		return item.getTitle().toString();
	}

	void choose(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Spinner selection listeners are delivered through the main looper, not inside
		// setSelection, so this idle lets the screen react before the asserts.
		MainScreenTest.idle();
	}

	String file(String name) throws Exception {
		java.io.FileInputStream in = app.openFileInput(name);
		// Reads the whole private file as UTF-8; a file never written throws FileNotFoundException
		// at openFileInput.
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	File myRecording(String name) {
		// The capture tests find their PNGs here, in MyRecording under external storage.
		return new File(Environment.getExternalStorageDirectory(), "MyRecording/" + name);
	}

	@Test
	public void settingsChoicesAreStoredAtOnceAndReadBackOnTheNextStart() throws Exception {
		Settings settings = openSettings();
		// Spinners are driven by position, not value: position 3 of spinner 3 becomes 10 times,
		// stored as "010", and position 4 of spinner 4 becomes hour "1" and minute "00".
		choose(settings, R.id.spn_Spinner1, 1);
		choose(settings, R.id.spn_Spinner2, 0);
		choose(settings, R.id.spn_Spinner3, 3);
		choose(settings, R.id.spn_Spinner4, 4);
		choose(settings, R.id.spn_Spinner5, 1);
		((ToggleButton) settings.findViewById(R.id.tglbtn1)).performClick();
		// Each choice is already in its static field and file before SaveSetting is pressed.
		assertEquals(10, AlertorwithMeActivity.SettingsSpinner3_times);
		assertEquals("010", file("SettingsSpinner3timesFile.txt"));
		assertEquals("1", file("SettingsSpinner4hourFile.txt"));
		assertEquals("00", file("SettingsSpinner4_minFile.txt"));
		assertEquals("0", file("SettingsToggle1File.txt"));
		settings.findViewById(R.id.SaveSetting).performClick();
		assertTrue(settings.isFinishing());

		// Every static is set to 7, a value no choice above yields, so any field the new main
		// screen fails to read back shows as 7. Expected: spinner 1 at position 1 gives 1, spinner
		// 2 gives 0, times 10, hour 1, minute 0, spinner 5 gives 1, the clicked toggle 0.
		AlertorwithMeActivity.SettingsSpinner1 = AlertorwithMeActivity.SettingsSpinner2 = AlertorwithMeActivity.SettingsSpinner3_times = 7;
		AlertorwithMeActivity.SettingsSpinner4_hour = AlertorwithMeActivity.SettingsSpinner4_min = 7;
		AlertorwithMeActivity.SettingsSpinner5_brightRecOn_disable = AlertorwithMeActivity.SettingsToggle1_IncomingRingMute = 7;
		Robolectric.buildActivity(AlertorwithMeActivity.class).setup();
		assertEquals("1 0 10 1 0 1 0", AlertorwithMeActivity.SettingsSpinner1 + " " + AlertorwithMeActivity.SettingsSpinner2 + " "
				+ AlertorwithMeActivity.SettingsSpinner3_times + " " + AlertorwithMeActivity.SettingsSpinner4_hour + " "
				+ AlertorwithMeActivity.SettingsSpinner4_min + " " + AlertorwithMeActivity.SettingsSpinner5_brightRecOn_disable + " "
				+ AlertorwithMeActivity.SettingsToggle1_IncomingRingMute);

		Settings again = openSettings();
		// Reopening must turn the stored values back into positions 3 and 4 and the toggle off.
		assertEquals(3, ((Spinner) again.findViewById(R.id.spn_Spinner3)).getSelectedItemPosition());
		assertEquals(4, ((Spinner) again.findViewById(R.id.spn_Spinner4)).getSelectedItemPosition());
		assertFalse(((ToggleButton) again.findViewById(R.id.tglbtn1)).isChecked());
	}

	@Test
	public void settingsMenuCapturesTheScreenThenSendsIt() {
		Settings settings = openSettings();
		assertEquals(text(R.string.Screen_Cap), select(settings, 1));
		assertTrue(myRecording("SGwithMe_Settings_ScreenCapture.png").length() > 0);
		assertEquals(text(R.string.Send_Cap), select(settings, 1));
		Intent send = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri capture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream extra points at the very file the capture wrote.
		assertEquals(myRecording("SGwithMe_Settings_ScreenCapture.png"), new File(capture.getPath()));
		assertEquals(text(R.string.Screen_Cap), select(settings, 1));
	}

	@Test
	public void captureWithoutExternalStorageAsksForAnSdCardOnBothScreens() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Settings settings = openSettings();
		select(settings, 1);
		assertEquals(text(R.string.InsertSD), ShadowToast.getTextOfLatestToast());
		assertEquals(0, settings.Settings_checked_SavedToBeSend);

		// Cleared so the next assert reads the converter's toast, not the one Settings just
		// showed.
		ShadowToast.reset();
		MapViewGPSconverter converter = openConverter();
		// On the converter the capture item is 2, not 1.
		select(converter, 2);
		assertEquals(text(R.string.InsertSD), ShadowToast.getTextOfLatestToast());
		assertEquals(0, converter.Menu2_checked_SavedToBeSend);
		assertFalse(myRecording("PathRecord.png").exists());
	}

	MapView converterMap(MapViewGPSconverter converter) {
		return (MapView) converter.findViewById(R.id.MapViewFinder);
	}

	void convert(MapViewGPSconverter converter, String latitude, String longitude) {
		((EditText) converter.findViewById(R.id.GPS_Lat)).setText(latitude);
		((EditText) converter.findViewById(R.id.GPS_Long)).setText(longitude);
		// Both fields are set before every click, so each call replaces the whole pair; the
		// rejection test relies on this to try one bad pair after another.
		converter.findViewById(R.id.btn_GPSconvert).performClick();
	}

	@Test
	public void convertCentresTheMapOnTheTypedPointWithTheFlag() {
		MapViewGPSconverter converter = openConverter();
		convert(converter, "48.858370", "2.294481");
		// Typed degrees become microdegrees: 48.858370 gives 48858370 and 2.294481 gives 2294481.
		assertEquals("Lat=48858370; Long=2294481", converter.getTitle().toString());
		MapView map = converterMap(converter);
		assertEquals(1, map.getOverlays().size());
		MyOverlay flag = (MyOverlay) map.getOverlays().get(0);
		assertEquals(MyOverlay.Convert_TYPE, flag.mDrawType);
		assertEquals(48858370, flag.mCurPoint.getLatitudeE6());
		// The stub MapView's projection puts its centre at the view's middle, so a flag within one
		// pixel of the middle proves the map was centred on the typed point.
		Point pixel = map.getProjection().toPixels(flag.mCurPoint, new Point());
		assertEquals(map.getWidth() / 2f, pixel.x, 1);
		assertEquals(map.getHeight() / 2f, pixel.y, 1);
	}

	@Test
	public void convertRejectsEmptyNonNumericAndOutOfRangeEntries() {
		MapViewGPSconverter converter = openConverter();
		convert(converter, "", "2.29");
		assertEquals(text(R.string.GPS_Format), ShadowToast.getTextOfLatestToast());
		convert(converter, "48.8x", "2.29");
		assertEquals(text(R.string.GPS_Format), ShadowToast.getTextOfLatestToast());
		// Values that parse but lie past 90 latitude or 180 longitude give the range toast
		// instead: 90.000001 just over the bound, and -180.5.
		convert(converter, "90.000001", "2.29");
		assertEquals(text(R.string.GPS_Range), ShadowToast.getTextOfLatestToast());
		convert(converter, "-90", "-180.5");
		assertEquals(text(R.string.GPS_Range), ShadowToast.getTextOfLatestToast());
		// Four attempts, four toasts: each rejection shows exactly one, and none adds an overlay.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(converterMap(converter).getOverlays().isEmpty());
	}

	@Test
	public void converterMenuRecordsAPathBetweenStartAndStop() {
		MapViewGPSconverter converter = openConverter();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Counted before recording starts because the main screen holds listeners of its own;
		// after the converter is destroyed the count must return to this number.
		int mainScreenListeners = shadowOf(locationManager).getLocationUpdateListeners().size();
		assertEquals(text(R.string.Start_Rec), select(converter, 1));
		MainScreenTest.moveTo(locationManager, 25.034, 121.565);
		MainScreenTest.moveTo(locationManager, 25.035, 121.566);
		assertEquals(text(R.string.Stop_Rec), select(converter, 1));
		List<Integer> types = new ArrayList<Integer>();
		// Collects each overlay's mDrawType in list order; with two moves between Start and Stop
		// the expected sequence is 1, 3, 3, 2.
		for (Overlay overlay : converterMap(converter).getOverlays()) {
			types.add(((MyOverlay) overlay).mDrawType);
		}
		assertEquals("[1, 3, 3, 2]", types.toString());
		assertEquals(0, converter.Menu1_checked_recording);
		// Start_Rec again, so this selection begins a second recording that is still running at
		// the exit below.
		assertEquals(text(R.string.Start_Rec), select(converter, 1));

		// Exit while recording: the updates and the bright lock end with the screen.
		select(converter, 6);
		// destroy runs the converter's teardown; the exit item alone only finishes the screen, and
		// Robolectric does not call onDestroy on finish.
		converterScreen.destroy();
		assertEquals(mainScreenListeners, shadowOf(locationManager).getLocationUpdateListeners().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// With location turned off no provider is enabled, and Start still records.
		shadowOf(locationManager).setLocationEnabled(false);
		MapViewGPSconverter withoutLocation = openConverter();
		assertEquals(text(R.string.Start_Rec), select(withoutLocation, 1));
		assertEquals(1, withoutLocation.Menu1_checked_recording);
	}

	@Test
	public void converterMenuCapturesThenSendsTogglesModesOpensMoreAppsAndExits() {
		MapViewGPSconverter converter = openConverter();
		assertEquals(text(R.string.Screen_Cap), select(converter, 2));
		assertTrue(myRecording("PathRecord.png").length() > 0);
		assertEquals(text(R.string.Send_Cap), select(converter, 2));
		Intent send = shadowOf(converter).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(myRecording("PathRecord.png"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

		// Items 3 and 4 each toggle, so two selections bring both flags back to 0.
		assertEquals(text(R.string.Satellite_Mode), select(converter, 3));
		assertEquals(text(R.string.Street_Mode), select(converter, 3));
		assertEquals(text(R.string.Traffic_View), select(converter, 4));
		assertEquals(text(R.string.Traffic_Rmv), select(converter, 4));
		assertEquals(0, converter.Menu3_checked_SatelliteMode);
		assertEquals(0, converter.Menu4_checked_TrafficView);

		select(converter, 5);
		// Item 5 and the imageButtonEML button both open a link whose host is play.google.com.
		assertEquals("play.google.com", shadowOf(converter).getNextStartedActivity().getData().getHost());
		select(converter, 6);
		assertTrue(converter.isFinishing());
	}

	@Test
	public void converterButtonsOpenMoreAppsFacebookAndShare() {
		MapViewGPSconverter converter = openConverter();
		converter.findViewById(R.id.imageButtonEML).performClick();
		assertEquals("play.google.com", shadowOf(converter).getNextStartedActivity().getData().getHost());
		converter.findViewById(R.id.imageBtnFB).performClick();
		assertEquals("www.facebook.com", shadowOf(converter).getNextStartedActivity().getData().getHost());
		converter.findViewById(R.id.imageButtonShare).performClick();
		Intent chooser = shadowOf(converter).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share is wrapped in a chooser, so the text is read from the inner Intent under
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.string.ShareApp_Text)));
	}
}
