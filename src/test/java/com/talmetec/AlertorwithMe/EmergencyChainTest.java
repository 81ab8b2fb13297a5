/*
 * Drives whole emergency flows through the real screens: forms opened from the main screen's menu
 * are filled and saved, then Help, Call and Stop are pressed and the results read from started
 * intents, toasts, the ringer, notifications and the texts the SentTexts shadow records. setUp
 * drains the first-run pages so nextStarted later returns only what each test's own steps start,
 * and every click idles the main looper so posted work has run before any check.
 */
package com.talmetec.AlertorwithMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Help, Call, the repeated SMS rounds and Stop, fed by the setup forms; the welcome pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyChainTest.SentTexts.class)
public class EmergencyChainTest {

	/**
	 * Keeps every SMS the app sends, in order, as "number: text". getDefault hands out a manager
	 * made under this shadow, since the framework's cached one keeps the shadow it was made with.
	 */
	@Implements(SmsManager.class)
	public static class SentTexts extends ShadowSmsManager {
		/**
		 * Static, so setUp clears it before the main screen is built; texts from an earlier test
		 * would otherwise be counted.
		 */
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		protected static SmsManager getDefault() {
			return Shadow.newInstanceOf(SmsManager.class);
		}

		@Implementation
		@Override
		protected void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
			// Only destination and body are kept; the service centre and pending intents are
			// ignored.
			sent.add(destinationAddress + ": " + text);
		}
	}

	Application app;
	AudioManager audio;
	AlertorwithMeActivity main;
	List<Intent> firstRunPages = new ArrayList<Intent>();

	@Before
	public void setUp() {
		app = StartApp.phone();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		SentTexts.sent.clear();
		// With no contact files this is a first run, so building the screen queues the setup forms
		// and welcome pages.
		main = Robolectric.buildActivity(AlertorwithMeActivity.class).setup().get();
		MainScreenTest.idle();
		// getNextStartedActivity hands out the most recent start first, so the drained list ends
		// with the first page started, and the queue is empty when a test begins.
		for (Intent page; (page = nextStarted()) != null;) {
			firstRunPages.add(page);
		}
	}

	String text(int id) {
		return app.getString(id);
	}

	/**
	 * Idling lets the work the press posted run before anything is checked.
	 */
	void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		MainScreenTest.idle();
	}

	Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens a form from the main screen's menu item and types the given entries. */
	Activity openForm(int menuItem, int[] fields, String... entries) {
		// The item's id picks the form; the tests use 1 for Help and 2 for Call.
		main.onOptionsItemSelected(new RoboMenuItem(menuItem));
		return fill(nextStarted(), fields, entries);
	}

	/**
	 * Builds the activity class the intent names, with that intent, and types entry i into field
	 * i; there must be at least as many entries as fields, and nothing is saved before the form's
	 * button is clicked.
	 */
	static Activity fill(Intent intent, int[] fields, String... entries) {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> form = (Class<? extends Activity>) classOf(intent);
		Activity activity = Robolectric.buildActivity(form, intent).setup().get();
		for (int i = 0; i < fields.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(entries[i]);
		}
		return activity;
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class fails the test with the cause attached.
			throw new AssertionError(e);
		}
	}

	/**
	 * Field order follows each form, first entry first, since fill pairs fields and entries by
	 * index.
	 */
	static final int[] HELP_FIELDS = { R.id.HelpEmailAddr, R.id.HelpEmailAddr2, R.id.HelpEmailCnt };
	static final int[] CALL_FIELDS = { R.id.editSOSSMSNO, R.id.editSOSSMSNO2, R.id.editSOSSMSNO3, R.id.editSOSSMScnt };

	Activity saveCallContacts(String number1, String number2, String number3, String message) {
		Activity form = openForm(2, CALL_FIELDS, number1, number2, number3, message);
		click(form, R.id.SOSSaveSMS);
		return form;
	}

	String toastView() {
		// DisplayToastEmpty builds its toast from a layout instead of text, so the text is read
		// from the toast's view, taken here to be a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	@Test
	public void helpMailsBothAddressesTheCoordinatesMessageAndMapSavedOnTheFirstRunForm() {
		// The last page drained is the first one started, which must be the Help setup form.
		Intent startHelp = firstRunPages.get(firstRunPages.size() - 1);
		assertEquals(StartHelp.class.getName(), startHelp.getComponent().getClassName());
		Activity form = fill(startHelp, HELP_FIELDS, "anna@mail.example", "ben@mail.example", "Fell on the trail");
		click(form, R.id.HelpSavePhone);
		assertTrue(form.isFinishing());

		MainScreenTest.moveTo((LocationManager) app.getSystemService(Context.LOCATION_SERVICE), 25.035, 121.566);
		click(main, R.id.imageButton4);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("anna@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("ben@mail.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Latitude: 25.035") && body.contains("Longitude: 121.566") && body.endsWith("Fell on the trail"));
		Uri map = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The map is a PNG under MyRecording named SCwithMe_Map plus one or more digits, and the
		// file must have content.
		assertTrue(map.getPath(), map.getPath().matches(".*/MyRecording/SCwithMe_Map\\d+\\.png"));
		assertTrue(new File(map.getPath()).length() > 0);
	}

	@Test
	public void helpAttachesTheMicRecordingOnSettingOneAndRingsTheAlarmOnSettingTwo() {
		// The second address and the message are left empty, so CC below holds an empty string
		// rather than being left out.
		Activity form = openForm(1, HELP_FIELDS, "anna@mail.example", "", "");
		click(form, R.id.HelpSavePhone);
		// Settings are static fields set directly; 1 makes Help attach the MIC recording.
		AlertorwithMeActivity.SettingsSpinner1 = 1;
		click(main, R.id.imageButton4);
		Intent mail = nextStarted();
		assertEquals("", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		Uri recording = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MyRecording/record.amr"), new File(recording.getPath()));

		AlertorwithMeActivity.SettingsSpinner1 = 2;
		click(main, R.id.imageButton4);
		// With setting 2 Help starts no mail and rings; the next press pauses the alarm.
		assertEquals(text(R.string.Alert_Ring), main.getTitle().toString());
		assertNull(nextStarted());
		click(main, R.id.imageButton4);
		assertEquals(text(R.string.Alert_Pause), main.getTitle().toString());

		// Back silences the ringing alarm; the next Help press rings it again.
		MediaPlayer alarm = ReflectionHelpers.getField(main, "mediaPlayer");
		shadowOf(alarm).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// This press resumes ringing, so Back has something to silence.
		click(main, R.id.imageButton4);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(alarm.isPlaying());
		click(main, R.id.imageButton4);
		assertTrue(alarm.isPlaying());
	}

	@Test
	public void callTextsTheThreeNumbersThenCallsTheFirstAndRefusesASecondStart() {
		Activity form = saveCallContacts("0911111111", "0922222222", "0933333333", "Please come");
		assertTrue(form.isFinishing());
		MainScreenTest.moveTo((LocationManager) app.getSystemService(Context.LOCATION_SERVICE), 25.035, 121.566);

		click(main, R.id.imageButton5);
		assertEquals(3, SentTexts.sent.size());
		// (?s) lets .* cross line breaks; only the first number's text carries the coordinates,
		// while the other two get the bare message.
		assertTrue(SentTexts.sent.get(0), SentTexts.sent.get(0).matches("(?s)0911111111: .*Latitude: 25\\.035.*Longitude: 121\\.566.*Please come"));
		assertEquals("0922222222: Please come", SentTexts.sent.get(1));
		assertEquals("0933333333: Please come", SentTexts.sent.get(2));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0911111111", call.getDataString());
		assertEquals(1, notifications());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// A second press while the rounds run is refused and sends nothing more.
		click(main, R.id.imageButton5);
		assertEquals(text(R.string.AlreadyRunning), ShadowToast.getTextOfLatestToast());
		assertEquals(3, SentTexts.sent.size());
	}

	@Test
	public void eachIntervalSendsOneMoreRoundUntilTheCapThenClearsTheRunningFlag() {
		saveCallContacts("0911111111", "", "", "Please come");
		// With these settings a press sends one round and places no call, and a cap of 2 rounds
		// allows one timed round.
		AlertorwithMeActivity.SettingsSpinner2 = 1;
		AlertorwithMeActivity.SettingsSpinner3_times = 2;
		click(main, R.id.imageButton5);
		assertEquals(1, SentTexts.sent.size());
		assertNull(nextStarted());

		// Two minutes on the main looper's clock fire the service's delayed broadcast, which the
		// screen answers with the second round while the running flag stays 1.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		assertEquals(2, SentTexts.sent.size());
		assertEquals(1, main.checked_background_running);

		// The press gives round 1 and the timer gives round 2, then the cap is met: no third text
		// and the flag drops to 0; ten more minutes show nothing else was scheduled.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		assertEquals(2, SentTexts.sent.size());
		assertEquals(0, main.checked_background_running);
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertEquals(2, SentTexts.sent.size());
	}

	@Test
	public void stopRestoresTheRingerCancelsTheNotificationFinishesAndEndsTheRounds() {
		saveCallContacts("0911111111", "", "", "Please come");
		// Tracking is started first so Stop also has a wake lock and location updates to release.
		click(main, R.id.imageButton1);
		click(main, R.id.imageButton5);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		click(main, R.id.imageButton6);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, notifications());
		assertTrue(main.isFinishing());
		// The phone destroys a service that stopped itself and has no client left.
		assertTrue(shadowOf(StartApp.service.get()).isStoppedBySelf());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		// Neither the location updates nor the running track's bright lock outlive the app.
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Destroying the service runs its onDestroy, which drops the round still pending.
		StartApp.service.destroy();

		// A fresh screen then waits ten minutes; still one text means the round queued before Stop
		// never fired.
		Robolectric.buildActivity(AlertorwithMeActivity.class).setup();
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertEquals(1, SentTexts.sent.size());
	}

	/**
	 * Concatenates, depth first and without separators, the text of every TextView under the view
	 * except Buttons, so a page with one text and a Next button yields just that text.
	 */
	static String shownText(View view) {
		if (view instanceof TextView && !(view instanceof Button)) {
			return ((TextView) view).getText().toString();
		}
		String shown = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown += shownText(((ViewGroup) view).getChildAt(i));
			}
		}
		return shown;
	}

	@Test
	public void welcomePagesAndReadMeShowTheirTextAndNextClosesEach() {
		Object[][] pages = { { Welcome.class, R.string.StartContent }, { WelcomeHelp.class, R.string.StartHelp },
				{ WelcomeCall.class, R.string.StartCall }, { WelcomeStop.class, R.string.StartStop },
				{ WelcomeTrackRec.class, R.string.StartTrackRec }, { WelcomeConvert.class, R.string.StartConvert },
				{ WelcomeMIC.class, R.string.StartMIC }, { WelcomePainting.class, R.string.StartPaint },
				{ WelcomeShare.class, R.string.StartShare }, { ReadMe.class, R.string.ReadMeContent } };
		for (Object[] page : pages) {
			@SuppressWarnings("unchecked")
			Activity shown = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
			// Starting at android.R.id.content covers the whole layout, so each page must show
			// exactly its one string besides its buttons.
			assertEquals(text((Integer) page[1]), shownText(shown.findViewById(android.R.id.content)));
			click(shown, R.id.HelpNext);
			assertTrue(shown.isFinishing());
		}
	}

	@Test
	public void helpAndCallWithoutSavedContactsShowTheNoFileToast() {
		// With no contact files both buttons stop at the no-file toast and start nothing.
		click(main, R.id.imageButton4);
		assertEquals(text(R.string.No_File), toastView());
		assertNull(nextStarted());
		// Reset so the next read sees the Call toast, not the Help one.
		ShadowToast.reset();
		click(main, R.id.imageButton5);
		assertEquals(text(R.string.No_File), toastView());
		assertTrue(SentTexts.sent.isEmpty());
		assertNull(nextStarted());
	}

	@Test
	public void formsWithAnEmptyFirstEntrySaveNothing() {
		Activity help = openForm(1, HELP_FIELDS, "", "ben@mail.example", "Fell");
		click(help, R.id.HelpSavePhone);
		assertEquals(text(R.string.Input_Empty), toastView());
		assertFalse(help.isFinishing());
		// An empty private file list shows that neither the second address nor the message was
		// written.
		assertEquals(0, app.fileList().length);

		ShadowToast.reset();
		Activity call = saveCallContacts("", "0922222222", "", "Please come");
		assertEquals(text(R.string.Input_Empty), toastView());
		assertFalse(call.isFinishing());
		assertEquals(0, app.fileList().length);
	}

	@Test
	public void anEmptiedOptionalNumberIsSkippedInTheNextRound() {
		saveCallContacts("0911111111", "0922222222", "0933333333", "Please come");
		// The second save clears number two and deletes its files, so the round texts the first
		// and third only.
		saveCallContacts("0911111111", "", "0933333333", "Please come");
		AlertorwithMeActivity.SettingsSpinner2 = 1;
		click(main, R.id.imageButton5);
		assertEquals(2, SentTexts.sent.size());
		assertTrue(SentTexts.sent.get(0).startsWith("0911111111: "));
		assertEquals("0933333333: Please come", SentTexts.sent.get(1));
	}
}
