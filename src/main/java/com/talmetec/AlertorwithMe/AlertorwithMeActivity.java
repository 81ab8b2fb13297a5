/*
 * Runs the main screen of an emergency helper on a MapView: it shows the current position, records
 * a walked track as map overlays, takes finger drawing, records the microphone to the SD card, and
 * sends help by mail, phone call or repeated SMS. Location fixes reach LocListener, which redraws
 * the overlays and fills the GPSLatitude and dubl_Latitude fields that the mail and SMS texts read
 * later. Contacts and message texts are stored in private files in pairs: a length file holding a
 * decimal character count, then a data file read up to that count. The Call button starts a timed
 * cycle on the bound AlertorwithMeService, and each broadcast on the action registered in onCreate
 * reaches SecurityGuardwithMeReceiver, which sends another SMS round until SettingsSpinner3_times
 * is reached. Settings are static fields that ReadSettingsFromFile loads in onCreate before any
 * button can read them.
 */
package com.talmetec.AlertorwithMe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

/**
 * Extends MapActivity, so the layout's MapView can run here and isRouteDisplayed has to be
 * implemented.
 */
public class AlertorwithMeActivity extends MapActivity {
 
	/**
	 * At 1, the Help mail and the first SMS recipient's text carry coordinates, and the title
	 * shows them. Any other value sends only the stored message text.
	 */
	public int AdvanceEmergencyMap_versionFull=1;
	/* Custom toast definition*/
	public LayoutInflater lai_LayoutInflater;
	/**
	 * The most recent custom toast view and toast. Each DisplayToast variant replaces both.
	 */
	public View viw_InflateView;
	public Toast tot_Toast;

	/* Menu definition */	
	private static final int itm_Menu1=1;
	/**
	 * Each id is added in onPrepareOptionsMenu and matched again in onOptionsItemSelected, so a
	 * new item needs both places.
	 */
	private static final int itm_Menu2=2;
	private static final int itm_Menu3=3;
	private static final int itm_Menu4=4;
	private static final int itm_Menu5=5;
	private static final int itm_Menu8=8;
	
	/* Mail of GPS converting definition*/
	public String GPSLatitude;
	/**
	 * Full-precision coordinate text from the latest fix, set by LocListener. Mail bodies use
	 * these strings.
	 */
	public String GPSLongitude;	
	/**
	 * The same coordinates truncated to six decimals. They stay 0.0 until the first fix, and the
	 * title code treats 0.0 as "no truncated value yet".
	 */
	public double dubl_Latitude;
	public double dubl_Longitude;
	
	/**
	 * These are the defaults, and ReadSettingsFromFile restores the same values when a file is
	 * missing. SettingsSpinner1 picks the Help action, SettingsSpinner2 picks call, SMS or both,
	 * SettingsSpinner3_times is the cap on SMS rounds with 999 meaning unlimited,
	 * SettingsSpinner4_hour and SettingsSpinner4_min set the resend interval,
	 * SettingsSpinner5_brightRecOn_disable at 0 keeps the screen bright while recording, and
	 * SettingsToggle1_IncomingRingMute at 1 silences the ringer.
	 */
	public static int SettingsSpinner1=0;
	public static int SettingsSpinner2=2;
	public static int SettingsSpinner3_times=5;
	public static int SettingsSpinner4_hour=0;
	public static int SettingsSpinner4_min=2;
	public static int SettingsSpinner5_brightRecOn_disable=0;
	public static int SettingsToggle1_IncomingRingMute=1;
	
	/* Mic recording state definition */
    private MediaPlayer    mediaPlayer;
    /**
     * Non-null only between startRecording and stopRecording.
     */
    private MediaRecorder  mediaRecorder = null;
    /**
     * Passed to onRecord on the first MIC tap. The second tap passes false directly.
     */
    boolean   mStartRecording = true;
    /**
     * Toggle for the MIC button: 0 means idle and the next tap starts recording, 1 means the next
     * tap stops it.
     */
    private int whilerecording=0;

public double raw_Latitude;
public double raw_Longitude;
private AudioManager mAudioManager;
/**
 * Ringer mode captured once in onCreate. The Stop button and onBackPressed restore it.
 */
private int orgRingerMode = 0;
/**
 * Read again at each Help or Call press, so the phone is only switched to silent when it is not
 * already silent.
 */
private int EMRingerMode = 0;
/**
 * Created lazily by setScreenLock and set back to null on release, so the next acquire can build a
 * lock of a different kind.
 */
private PowerManager.WakeLock mWakeLock = null;
ImageView ImgView;

/**
 * Acquires or releases the single wake lock. BL "BRIGHT" asks for a bright screen lock, "PARTIAL"
 * for a CPU-only lock, and any other value for a dim screen. The kind is fixed when the lock is
 * created, so a call made while a lock exists reuses that lock whatever BL says. The screen locks
 * carry ON_AFTER_RELEASE, which keeps the screen lit for a short while after release.
 */
protected void setScreenLock(boolean on, String BL)
    {
 
        // A lock object exists only from the first call after a release until the next release.
        // The kind chosen here therefore lasts for that whole span.
        if(mWakeLock == null)
        {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            
            if(BL == "BRIGHT")
            {
            mWakeLock = pm.newWakeLock(
            		PowerManager.SCREEN_BRIGHT_WAKE_LOCK //turn bright
            | PowerManager.ON_AFTER_RELEASE
            		,"Wakelock"); 

            }
            else if(BL == "PARTIAL")
            {
                mWakeLock = pm.newWakeLock(
                          PowerManager.PARTIAL_WAKE_LOCK //turn off
                ,"Wakelock"); 
            }
            else
            {
            	mWakeLock = pm.newWakeLock(
    	        	 PowerManager.SCREEN_DIM_WAKE_LOCK //turn dim
    	        | PowerManager.ON_AFTER_RELEASE
    	        		,"Wakelock"); 
            }                        
            // Not reference counted: one release frees the lock however often Start acquired it.
            mWakeLock.setReferenceCounted(false);
        }
        // An acquire on a lock that is not reference counted is harmless if repeated. Release, on
        // the other hand, is guarded by isHeld, so a stop with nothing held does no harm.
        if(on)
        {     
        	mWakeLock.acquire();
        }
        else
        {
        	if(mWakeLock.isHeld())
        	{      
        		mWakeLock.release();
        		
        	}
        	// Dropping the reference makes the next call build a fresh lock, so a different BL
        	// takes effect from then on.
        	mWakeLock =null;
        }
    }

/**
 * Holds the map snapshot that the Help button builds from the MapViewPath view's drawing cache,
 * and the view it came from.
 */
Bitmap bmScreen=null;
View screen=null;
    /**
     * Counts SMSautoSend rounds, not individual messages. Call resets it to 0, and the receiver
     * compares it with SettingsSpinner3_times.
     */
    public int SMSsend_counter=0;
    
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	getWindow().setFormat(PixelFormat.TRANSLUCENT); 
	setContentView(R.layout.main);
	 // Locks the screen to portrait, so rotation never recreates the activity and its recording
	 // and drawing state.
	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	/* 
	* Ad definition
	*/
	 
	AdView adView1 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	// The banner goes into the adview1 container from the layout and starts loading at once.
	LinearLayout layout1 = (LinearLayout)findViewById(R.id.adview1);
	layout1.addView(adView1);
	adView1.loadAd(new AdRequest());
	
	mLocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	TrackMapView = (MapView) findViewById(R.id.MapViewPath);	
	TrackMapView.setClickable(true);
	TrackMapView.setEnabled(true);
	TrackMapView.setTraffic(false);
	TrackMapView.setSatellite(false);
	TrackMapView.setStreetView(true);		
	TrackMapView.displayZoomControls(true); 
	TrackMapView.setBuiltInZoomControls(true);
	// ReloadMap uses this controller later to recentre the map on each fix.
	mMapController = TrackMapView.getController();                 
	mMapController.setZoom(mZoomLevel);

	// Asks for fine accuracy at low power with cost allowed. Altitude and bearing are not needed
	// because only latitude and longitude are used.
	Criteria mCriteria = new Criteria();
	mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
	mCriteria.setAltitudeRequired(false);
	mCriteria.setBearingRequired(false);
	mCriteria.setCostAllowed(true);
	mCriteria.setPowerRequirement(Criteria.POWER_LOW);
                
	// Passing true limits the choice to providers that are enabled right now.
	mBestProvider = mLocManager.getBestProvider(mCriteria,true);
	// With location turned off the best of all providers is taken instead, so the updates below
	// have a provider to wait on.
	if(mBestProvider == null) {mBestProvider = mLocManager.getBestProvider(mCriteria,false);}

	/*================================================================================================ 
	 * Check that the contact files exist; otherwise show the welcome pages first
	*/
	final Resources mRes=getResources();
	setTitle(mRes.getString(R.string.app_name)+" -- Example Studio");
	// openFileInput throws FileNotFoundException when either contact file is missing, which is how
	// a first run is detected. The email file is opened first, so if it is missing the SMS file is
	// never checked.
	try {
		FileInputStream fcheckEmail = openFileInput("Bt2EgyCntEmail.txt");
		FileInputStream fcheckSMS = openFileInput("Bt3EgyCntSMS.txt");
		
		if (fcheckEmail !=null && fcheckSMS !=null)
		{
			fcheckEmail.close();
			fcheckSMS.close();
		} 
		else
			{
			 	DisplayToast(Toast.LENGTH_LONG);
		}		
	} 
	catch (FileNotFoundException e1) {
	
			// Each startActivity puts its page on top of the previous one. The last one started,
			// Welcome, is therefore seen first, and StartHelp, started first, is seen last as the
			// user goes back.
			Intent intent_StartHelp= new Intent();
			intent_StartHelp.setClass(AlertorwithMeActivity.this, StartHelp.class);	
			startActivity(intent_StartHelp);						
		
			Intent intent_StartCall= new Intent();
			intent_StartCall.setClass(AlertorwithMeActivity.this, StartCall.class);	
			startActivity(intent_StartCall);
			
			Intent intent_WelcomeShare= new Intent();
			intent_WelcomeShare.setClass(AlertorwithMeActivity.this, WelcomeShare.class);	
			startActivity(intent_WelcomeShare);
			
			Intent intent_WelcomePainting= new Intent();
			intent_WelcomePainting.setClass(AlertorwithMeActivity.this, WelcomePainting.class);	
			startActivity(intent_WelcomePainting);
			
			Intent intent_WelcomeMIC= new Intent();
			intent_WelcomeMIC.setClass(AlertorwithMeActivity.this, WelcomeMIC.class);	
			startActivity(intent_WelcomeMIC);
			
			Intent intent_WelcomeConvert= new Intent();
			intent_WelcomeConvert.setClass(AlertorwithMeActivity.this, WelcomeConvert.class);	
			startActivity(intent_WelcomeConvert);
			
			Intent intent_WelcomeTrackRec= new Intent();
			intent_WelcomeTrackRec.setClass(AlertorwithMeActivity.this, WelcomeTrackRec.class);	
			startActivity(intent_WelcomeTrackRec);
			
			Intent intent_WelcomeStop= new Intent();
			intent_WelcomeStop.setClass(AlertorwithMeActivity.this, WelcomeStop.class);	
			startActivity(intent_WelcomeStop);
						
	    	Intent intent_WelcomeCall= new Intent();
			intent_WelcomeCall.setClass(AlertorwithMeActivity.this, WelcomeCall.class);	
			startActivity(intent_WelcomeCall);
			
			Intent intent_WelcomeHelp= new Intent();
			intent_WelcomeHelp.setClass(AlertorwithMeActivity.this, WelcomeHelp.class);	
			startActivity(intent_WelcomeHelp);
			
			Intent intent_StartWelcome= new Intent();
			intent_StartWelcome.setClass(AlertorwithMeActivity.this, Welcome.class);	
			startActivity(intent_StartWelcome);
    }
	catch (IOException e1) {
		e1.printStackTrace();
	}

	// Loads every static setting before the handlers below can read them. A missing file leaves
	// that setting at its default.
	ReadSettingsFromFile();
	/*================================================================================================ 
	* Auto start Map
	*/
	
	FindMyMapLocation();
	/*================================================================================================ 
	* MIC rec & player
	*/
	mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	// Kept as the mode to return to after Help or Call has silenced the ringer.
	orgRingerMode = mAudioManager.getRingerMode(); // save current value
	// create returns a prepared player, so PlayAlert can call start without calling prepare first.
	mediaPlayer = MediaPlayer.create(this, R.raw.rb35);
	
	/*================================================================================================ 
	* Start Record button on main page
	*/
	 
	ImageButton btn_StartRec = (ImageButton)findViewById(R.id.imageButton1);
	btn_StartRec.setBackgroundDrawable(getResources().getDrawable(R.drawable.startrec));
	// Starts track recording. It clears the map, registers for updates, and puts a start marker at
	// the last known fix, trying the best provider first and the network provider second. It then
	// sets btn12_checked_recording, so LocListener adds a path segment for each new fix. With no
	// fix from either provider, only a toast appears and recording stays off.
	btn_StartRec.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		final Resources mRes=getResources();		
			
		// These bitmaps are static fields on MyOverlay shared by every overlay instance, so they
		// are set before any overlay is created.
		MyOverlay.bmp_start = BitmapFactory.decodeResource(getResources(), R.drawable.btn_loc);
		MyOverlay.bmp_foot = BitmapFactory.decodeResource(getResources(), R.drawable.starthere);
	                        
		List<Overlay> mList = TrackMapView.getOverlays();
		// Removes the previous track, the position marker and any drawing before a new track
		// begins.
		mList.clear();
		// The network provider reports with no minimum interval or distance. The best provider
		// reports at most every 3000 ms and only after 10 m of movement.
		mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0, LocListener);
		mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);
		Location mStartLoc = mLocManager.getLastKnownLocation(mBestProvider); 
		                
		if(mStartLoc != null) {                	
				// Converts degrees to integer microdegrees for GeoPoint, for example 12.3456789 ×
				// 1E6 → 12345678. The cast truncates toward zero.
				mFirstPoint = new GeoPoint((int)(mStartLoc.getLatitude()*1E6), (int)(mStartLoc.getLongitude()*1E6));
				MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint, MyOverlay.START_TYPE, getResources());                        
				mList.add(mStartOverlay);
				ReloadMap(mStartLoc);
				mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);
				// From here on, LocListener appends a segment for each fix instead of redrawing a
				// lone marker.
				btn12_checked_recording = 1;
				// A setting of 0 keeps the screen bright for the whole recording. The matching
				// release happens in Stop record.
				if (SettingsSpinner5_brightRecOn_disable==0){setScreenLock(true,"BRIGHT");}
		}
		else{ 						 
			 // Falls back to the coarser network fix when the best provider has none yet.
			 Location mStartLocNet = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
			 if(mStartLocNet != null) {                	
					mFirstPoint = new GeoPoint((int)(mStartLocNet.getLatitude()*1E6), (int)(mStartLocNet.getLongitude()*1E6));
					MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint, MyOverlay.START_TYPE, getResources());                        
					mList.add(mStartOverlay);
					ReloadMap(mStartLocNet);
					mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);
					btn12_checked_recording = 1;
					if (SettingsSpinner5_brightRecOn_disable==0){setScreenLock(true,"BRIGHT");}
					return;
			 }
			 else
			 {
				 // Neither provider has a fix, so no marker is drawn and the recording flag stays
				 // 0.
				 Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_null), Toast.LENGTH_LONG).show();
			     return;
			 }
		}	                        
		}	
	});	

	/*================================================================================================ 
	* Stop Record button on main page
	*/
		         
	ImageButton btn_StopRec = (ImageButton)findViewById(R.id.imageButton2);
	btn_StopRec.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoprec));
	// Ends a recording. It draws a stop marker from the previous point to the current fix, removes
	// every location registration of LocListener, and releases the bright lock. Pressed while no
	// recording is active, it only shows a toast.
	btn_StopRec.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		final Resources mRes=getResources();
		if(btn12_checked_recording == 1)
		{
			MyOverlay.bmp_stop = BitmapFactory.decodeResource(getResources(), R.drawable.btn_loc_end);

			mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);
			Location mEndLoc = mLocManager.getLastKnownLocation(mBestProvider);	                              
			if(mEndLoc != null) {
				// Moves the latest path point into mFirstPoint, so the stop overlay joins the end
				// of the track to the final fix.
				if(mSecondPoint != null) {
					mFirstPoint = mSecondPoint;
				}
				mSecondPoint = new GeoPoint((int)(mEndLoc.getLatitude()*1E6), (int)(mEndLoc.getLongitude()*1E6));
				MyOverlay mStopOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.STOP_TYPE, getResources());                        
				TrackMapView.getOverlays().add(mStopOverlay);	                                
				ReloadMap(mEndLoc);
				// Clearing both points stops the next recording from joining onto this track's
				// end.
				mFirstPoint = null;
				mSecondPoint = null;	                            
			}
			else{                                                           
				mEndLoc = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	                               

				if(mEndLoc != null) {
					if(mSecondPoint != null) {
						mFirstPoint = mSecondPoint;
					}
					mSecondPoint = new GeoPoint((int)(mEndLoc.getLatitude()*1E6), (int)(mEndLoc.getLongitude()*1E6));
					MyOverlay mStopOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.STOP_TYPE, getResources());                        
					TrackMapView.getOverlays().add(mStopOverlay);	                                
					ReloadMap(mEndLoc);
					mFirstPoint = null;
					mSecondPoint = null;	                            
				}
			}
			// removeUpdates removes LocListener from all providers, including the network updates
			// from onCreate, so the position marker also stops moving after this.
			mLocManager.removeUpdates(LocListener);
			btn12_checked_recording = 0;
			// Uses the same setting test as the start, so the lock is released only in the case
			// where it was acquired.
			if (SettingsSpinner5_brightRecOn_disable==0){setScreenLock(false,"BRIGHT");}
			setTitle(mRes.getString(R.string.StopRecordLoc));
		}
		else
		{
			Toast.makeText(getApplicationContext(), mRes.getString(R.string.Pres_Str), Toast.LENGTH_LONG).show();
		}
		}	
	});	
        	
	/*============================================================================================== 
	* GPS Coordinates convert to address button  on main page
	*/
     
	ImageButton btn_GPSconverter = (ImageButton)findViewById(R.id.imageButton3);
	btn_GPSconverter.setBackgroundDrawable(getResources().getDrawable(R.drawable.converter));
	// Opens the separate coordinate-to-address screen. No state from this screen is passed to it.
	btn_GPSconverter.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		Intent intent_GPSconverter= new Intent();
		intent_GPSconverter.setClass(AlertorwithMeActivity.this, MapViewGPSconverter.class);	                           
					            
		startActivity(intent_GPSconverter);		
		}
	});
	
	/*============================================================================================== 
	* Help button on main page 
	*/
		    
	ImageButton btn_Help = (ImageButton)findViewById(R.id.imageButton4);
	// Sends help. It snapshots the map and silences the ringer if the toggle asks for it. With
	// SettingsSpinner1 at 2 it only plays the alert sound. Otherwise it reads two addresses and a
	// message body from length-prefixed files, saves the snapshot as a PNG, and hands a send
	// intent to a mail app. Any missing file ends the attempt with the no-file toast.
	btn_Help.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		final Resources mRes=getResources();	
		
		// Disabling the old view's cache before enabling it again discards the previous bitmap, so
		// getDrawingCache builds a fresh one from the map as it looks now.
		if(screen != null){
							screen.setDrawingCacheEnabled(false);
					    }
		screen = findViewById(R.id.MapViewPath);
		screen.setDrawingCacheEnabled(true);
		bmScreen = screen.getDrawingCache();

		EMRingerMode = mAudioManager.getRingerMode(); // current setting
		// Silences only when the toggle is 1 and the phone is not already silent. The mode to
		// restore was saved in onCreate, not here.
		if (SettingsToggle1_IncomingRingMute==1 && EMRingerMode != AudioManager.RINGER_MODE_SILENT) // pervious is ring
		{ 
		    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		    DisplayToastSilent(Toast.LENGTH_SHORT);
		}
        
    // Setting 2 means an audible alarm instead of a mail. PlayAlert toggles, so a second press
    // pauses it.
    if (SettingsSpinner1==2)
    {
       PlayAlert(1);
    }
    else
    { 
		  try {
					// The length file is read line by line and the lines are joined before
					// parseInt, so a file holding "17" yields a 17-character buffer for the
					// address.
					FileInputStream fInEmailAddr1L = openFileInput("Email_Addr_L.txt");
					InputStreamReader isrEmailAddr1L = new InputStreamReader(fInEmailAddr1L);
					
					BufferedReader reader1 = new BufferedReader(isrEmailAddr1L);
			        StringBuilder sb1 = new StringBuilder();
			        String line1=null;
			        while ((line1 = reader1.readLine()) != null){		            
			            sb1.append(line1);
			        }
			        isrEmailAddr1L.close();
			        
					int int_Email_Addr1_L=Integer.parseInt(sb1.toString());
					
					FileInputStream fInEmail = openFileInput("Bt2EgyCntEmail.txt");
					InputStreamReader isrEmail = new InputStreamReader(fInEmail);
					
					// A single read call fills up to the stored count of characters from the
					// address file.
					char[] inputBufferEmail = new char[int_Email_Addr1_L];
					isrEmail.read(inputBufferEmail);
					isrEmail.close();
					String ReadStringBt2Email = new String(inputBufferEmail);	

					FileInputStream fInEmailAddr2L = openFileInput("Email_Addr2_L.txt");
					InputStreamReader isrEmailAddr2L = new InputStreamReader(fInEmailAddr2L);
					
					BufferedReader reader2 = new BufferedReader(isrEmailAddr2L);
			        StringBuilder sb2 = new StringBuilder();
			        String line2=null;
			        
			        while ((line2 = reader2.readLine()) != null) {
			            sb2.append(line2);
			        }
			        isrEmailAddr2L.close();
					        
					int int_Email_Addr2_L=Integer.parseInt(sb2.toString());
					
					FileInputStream fInEmail2 = openFileInput("Bt2EgyCntEmail2.txt");
					InputStreamReader isrEmail2 = new InputStreamReader(fInEmail2);
					
					char[] inputBufferEmail2 = new char[int_Email_Addr2_L];
					isrEmail2.read(inputBufferEmail2);
					isrEmail2.close();
					String ReadStringBt2Email2 = new String(inputBufferEmail2);		
					
					FileInputStream fInEmailcntL = openFileInput("Bt2EgyCntEmailcntL.txt");
					InputStreamReader isrEmailcntL = new InputStreamReader(fInEmailcntL);
					BufferedReader readerEmailL = new BufferedReader(isrEmailcntL);
			        StringBuilder sbEmail = new StringBuilder();
			        String lineEL=null;
			        
			        while ((lineEL = readerEmailL.readLine()) != null) {
			            sbEmail.append(lineEL);
			        }
			        isrEmailcntL.close();
		        	        
			        int int_Bt2EmailcntL=Integer.parseInt(sbEmail.toString());
															
					char[] inputBufferEmailcnt = new char[int_Bt2EmailcntL];
					FileInputStream fInEmailcnt = openFileInput("Bt2EgyCntEmailcnt.txt");
					InputStreamReader isrEmailcnt = new InputStreamReader(fInEmailcnt);
					isrEmailcnt.read(inputBufferEmailcnt);
					isrEmailcnt.close();
					String ReadStringBt2Emailcnt = new String(inputBufferEmailcnt);
									
					try		{
						      	
						      	// Adds the current millisecond count to the name, so each Help
						      	// press writes a new PNG instead of overwriting the last one.
						      	String MapCaptureFileName="SCwithMe_Map"+Long.toString(System.currentTimeMillis());	
								Save_to_SD(bmScreen,MapCaptureFileName);							
								String myDataPath = new String(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording/");
								// Both URIs point into the MyRecording folder. Save_to_SD writes
								// the PNG there, and startRecording writes record.amr there.
								Uri uriMap = Uri.parse("file://" + myDataPath + MapCaptureFileName + ".png");
								Uri uriRamr= Uri.parse("file://"+myDataPath+"/"+"record"+".amr");
						
								Intent mmsIntent = new Intent(Intent.ACTION_SEND);
				               
								mmsIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { ReadStringBt2Email });
								mmsIntent.putExtra(Intent.EXTRA_CC, new String[] { ReadStringBt2Email2 });
								mmsIntent.putExtra(Intent.EXTRA_SUBJECT,mRes.getString(R.string.Help_MailSubject));
						
								if(AdvanceEmergencyMap_versionFull == 1)
								{
							    	// Shows the full-precision strings while the truncated values
							    	// are still 0.0, and the six-decimal values otherwise.
							    	if (dubl_Latitude == 0.0000 && dubl_Latitude == 0.0000) 
							    	{
							    		setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");	
							    	}
							    	else 
							    	{
							    		setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");
							        }
									// The mail body lists the full-precision coordinate strings,
									// followed by the stored message text.
									mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.Help_MailGPS)+"\n"+mRes.getString(R.string.Help_MailLat)+GPSLatitude+"\n"+mRes.getString(R.string.Help_MailLong)+GPSLongitude+"\n"+ReadStringBt2Emailcnt);
									// Chooses the attachment: 1 sends the last microphone
									// recording, and every other value sends the map snapshot.
									if(SettingsSpinner1 == 0){mmsIntent.putExtra(Intent.EXTRA_STREAM, uriMap);}
									else if(SettingsSpinner1 == 1){mmsIntent.putExtra(Intent.EXTRA_STREAM, uriRamr);}
									else{mmsIntent.putExtra(Intent.EXTRA_STREAM, uriMap);}
									
								}
								else{									
									mmsIntent.putExtra(Intent.EXTRA_TEXT, ReadStringBt2Emailcnt+"");
								}

							Toast.makeText(getApplicationContext(),mRes.getString(R.string.Cap_Save_Path)+MapCaptureFileName+mRes.getString(R.string.PNGofSD),Toast.LENGTH_LONG).show();
							    
							// The MIME type follows the same SettingsSpinner1 choice as the
							// attachment, so audio/amr goes out only with the recording.
							mmsIntent.setType(SettingsSpinner1 == 1 ? "audio/amr" : "image/png");
							startActivity(mmsIntent);
						}  
						catch (final Exception e) {
					    	e.printStackTrace();

						}
					}
					catch (FileNotFoundException e) {
					// A missing address, length or body file means no mail is started, and the
					// user sees the no-file toast.
					DisplayToastNoFile(Toast.LENGTH_SHORT);					
					}
					catch (IOException e) {
						e.printStackTrace();
					}
    }
	
	}
});
			
	/*==============================================================================================
	* Call button on main page 
	*/
	
	ImageButton btn_Call = (ImageButton)findViewById(R.id.imageButton5);		    		    	
	// Starts the emergency cycle once. It refuses while a cycle is marked running, resets the SMS
	// counter, and silences the ringer. It then sends an SMS round, places a call, or does both,
	// according to SettingsSpinner2. Last, it schedules the service timer and posts the running
	// notification.
	btn_Call.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		final Resources mRes=getResources();
		
		// The flag is set at the end of this handler and by onBackPressed. Only Stop, or the
		// receiver reaching its cap, clears it.
		if(checked_background_running != 0 )
		{
		  Toast.makeText(getApplicationContext(), mRes.getString(R.string.AlreadyRunning), Toast.LENGTH_LONG).show();
		}
		else
			{
					SMSsend_counter=0;
		
					EMRingerMode = mAudioManager.getRingerMode(); // current setting
					if (SettingsToggle1_IncomingRingMute==1 && EMRingerMode != AudioManager.RINGER_MODE_SILENT) // pervious is ring
					{ 
					    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					    DisplayToastSilent(Toast.LENGTH_SHORT);
					}
					// From the two tests: 1 sends SMS only, 0 calls only, and 2 does both, with
					// the SMS round going first.
					if(SettingsSpinner2==1 || SettingsSpinner2==2)
					{
						SMSautoSend();
					}
					if(SettingsSpinner2==0 || SettingsSpinner2==2)
					{
						try {
								// The call goes to the first SMS number, read through the same
								// length-file-then-data-file pair that SMSautoSend uses.
								FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
								InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
								BufferedReader readerSMS1 = new BufferedReader(isrSMSno1L);
		
								StringBuilder sbSMS1 = new StringBuilder();
								String lineSMS1=null;
								
								while ((lineSMS1 = readerSMS1.readLine()) != null) {
						            sbSMS1.append(lineSMS1);
								}
						        isrSMSno1L.close();
								
								int int_SMS_NO1_L=Integer.parseInt(sbSMS1.toString());
			
								FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS.txt");
								InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
								
								char[] inputBufferSMSp = new char[int_SMS_NO1_L];
								isrSMSp.read(inputBufferSMSp);
								isrSMSp.close();
								String ReadStringBt3SMSp = new String(inputBufferSMSp);
								// ACTION_CALL places the call directly, with no dialer screen to
								// confirm it.
								Intent intent_IntentCall= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ReadStringBt3SMSp));	
								startActivity(intent_IntentCall);
						}
						catch (FileNotFoundException e) {
							DisplayToastNoFile(Toast.LENGTH_SHORT);	
						}
						catch (final Exception e) {
							e.printStackTrace();
						}									
					}
					// The interval in milliseconds. For example, hour 0 and min 2 give
					// (0×60+2)×60×1000 = 120000. Using longs keeps the product out of int
					// arithmetic.
					long hour=SettingsSpinner4_hour;
					long min=SettingsSpinner4_min;
					alarmtimer=(hour*60+min)*60*1000;
					// Relies on onServiceConnected having already set SecurityGuardTimerService
					// from the binding made in onCreate.
					SecurityGuardTimerService.schedule(alarmtimer);
					setStatus(mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning),mRes.getString(R.string.BGRunningResume),R.drawable.alertotwithme24);
			    	// Marks the cycle as running, so a second Call press only shows the
			    	// already-running toast.
			    	checked_background_running = 1;
				}			
		}
	});	
		    
	/*==============================================================================================
	* Stop button on main page 
	*/
		    
	ImageButton btn_StopBG = (ImageButton)findViewById(R.id.imageButton6);		    		    	
	// Shuts everything down. It restores the ringer, drops the binding and the receiver, stops the
	// service, removes location updates, releases any wake lock, clears notifications, stops the
	// alert sound and finishes the activity.
	btn_StopBG.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {

		mAudioManager.setRingerMode(orgRingerMode);
		// The receiver and binding were both set up in onCreate, and finish follows, so they are
		// undone only once here.
		unbindService(serviceConnection);
		unregisterReceiver(SGreceiver);
		SecurityGuardTimerService.stopSelf(); 
		// The location updates from onCreate and a recording's bright lock end with the app.
		mLocManager.removeUpdates(LocListener);
		if (mWakeLock != null) {setScreenLock(false,"BRIGHT");}
		    
		checked_background_running = 0;
		    
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		  
		// stop followed by reset leaves the player idle, which is fine because the activity
		// finishes next.
		if (mediaPlayer.isPlaying()) 
			{
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		if (!isFinishing()) {finish();}
	    }
	});	
        		
/*==============================================================================================
 *SecurityGuard service to start
 */
        Intent intent = new Intent(this, AlertorwithMeService.class);						
        // Starting the service as well as binding to it keeps it alive apart from the binding's
        // lifetime.
        startService(intent);
        
        // SGreceiver gets every broadcast with this action string. The timer cycle depends on that
        // match.
        IntentFilter filter = new IntentFilter ("Security Guard withMe Service");
        registerReceiver (SGreceiver, filter);
        
		// After bind, unbind and bind, one binding remains, and BIND_AUTO_CREATE creates the
		// service if needed. serviceConnection is an instance field, so it already exists here
		// even though it is declared further down.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		unbindService(serviceConnection);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	
/*==============================================================================================
 * MIC record start and stop button
 */
		    
	ImageButton Image_BtnMicRec = (ImageButton)findViewById(R.id.imageBtnMICRec);
	Image_BtnMicRec.setBackgroundDrawable(getResources().getDrawable(R.drawable.micrecord1));
	// Toggles microphone recording to MyRecording/record.amr. The first tap checks that the SD
	// card is mounted; if not, it shows a toast and leaves the state at idle. The next tap stops
	// and releases the recorder.
	Image_BtnMicRec.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		final Resources mRes=getResources();
		if(whilerecording==0)	{ 
				  if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
				  Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				  
				  return ; 
				  }
				  else{
				  onRecord(mStartRecording);					     
				    if (mStartRecording) { 	
				    setTitle(mRes.getString(R.string.Recording));
				    Toast.makeText(getApplicationContext(), mRes.getString(R.string.Start_REC), Toast.LENGTH_SHORT).show();
				    } 		
				    // From here the next tap goes to the stop branch.
				    whilerecording=1;
		}
	}else{
		    onRecord(false);		
		    setTitle(mRes.getString(R.string.Stop_REC));
		    Toast.makeText(getApplicationContext(), mRes.getString(R.string.Stop_REC), Toast.LENGTH_SHORT).show();
		    whilerecording=0;
	}
}
});

	/*============================================================================================== 
	 * Satellite / street view toggle button on main page
	*/
		        
	ImageButton Image_BtnInfo = (ImageButton)findViewById(R.id.imageBtnInfo);
	Image_BtnInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic));
	// Switches between satellite and street view, using checked_SatelliteMode 0 and 1. Traffic
	// stays off in both.
	Image_BtnInfo.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
			
		    if (checked_SatelliteMode==0){
		    TrackMapView.setSatellite(true);
		    TrackMapView.setStreetView(false);
		    TrackMapView.setTraffic(false);
		    checked_SatelliteMode=1;
		}
		else
		{
		    TrackMapView.setSatellite(false);
		    TrackMapView.setStreetView(true);
		    TrackMapView.setTraffic(false);
		    checked_SatelliteMode=0;
			}
		}
	});
	
	/*============================================================================================== 
	 * Draw button on main page
	*/
	    
	ImageButton Image_DrawPan = (ImageButton)findViewById(R.id.imageBtnDrawPan);
	Image_DrawPan.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawpen64));
	// Adds a Draw_TYPE overlay and hides the zoom controls while drawing. It also steps the shared
	// pen_color_index: 0 to 5 increase by one, 6 wraps to 0, and any other value resets to 0.
	// Starting from 3, presses give 4, 5, 6, 0, 1.
	Image_DrawPan.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		
		final Resources mRes=getResources();
		setTitle(mRes.getString(R.string.DrawPen));
		
		MyOverlay.bmp_drawpan = BitmapFactory.decodeResource(getResources(), R.drawable.drawpan);
		MyOverlay mDrawOverlay = new MyOverlay(null, null,MyOverlay.Draw_TYPE, getResources());
		// The zoom controls stay hidden until the trash button turns them back on.
		TrackMapView.displayZoomControls(false); 
		TrackMapView.setBuiltInZoomControls(false);
		TrackMapView.getOverlays().add(mDrawOverlay);

		switch (pen_color_index)
		{
			case 0:
					pen_color_index++;break;
			case 1:
					pen_color_index++;break;
			case 2:
					pen_color_index++;break;
			case 3:
					pen_color_index++;break;
			case 4:
					pen_color_index++;break;
			case 5: 
					pen_color_index++;break;
			case 6:
					pen_color_index=0;break;
			default:
					pen_color_index=0;
		}
}
		});

	/*============================================================================================== 
	 * Eraser button on main page
	*/
		        
	ImageButton Image_BtnEraser = (ImageButton)findViewById(R.id.imageBtnEraser);
	Image_BtnEraser.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_eraser));
	// Shows a toast and nothing more. It does not touch the path or the overlays.
	Image_BtnEraser.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {
		
		final Resources mRes=getResources();
		Toast.makeText(getApplicationContext(), mRes.getString(R.string.EraserConstructing), Toast.LENGTH_SHORT).show();
	}
	});

	/*============================================================================================== 
	 * Download button on main page
	*/
		        
	ImageButton Image_Download = (ImageButton)findViewById(R.id.imageDownload);
	Image_Download.setBackgroundDrawable(getResources().getDrawable(R.drawable.download1));
	// Opens a store search page in the browser through ACTION_VIEW.
	Image_Download.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {

		Uri uriMoreapp = Uri.parse("https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps");
		Intent BrowserIntentMoreapp = new Intent(Intent.ACTION_VIEW, uriMoreapp);    				   
		startActivity(BrowserIntentMoreapp);
	
	}
	});	
	
	/*============================================================================================== 
	 * TrashCan button on main page
	*/
	 
	ImageButton Image_BtnTrashcan = (ImageButton)findViewById(R.id.imageBtnTrashcan);
	Image_BtnTrashcan.setBackgroundDrawable(getResources().getDrawable(R.drawable.trashcan64));
	// Clears the map and the drawing. It removes every overlay, empties the shared path, and
	// resets the drawing counter. It also turns the map's clicks and zoom controls back on after
	// the Draw button turned the controls off.
	Image_BtnTrashcan.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {

		final Resources mRes=getResources();
		setTitle(mRes.getString(R.string.TrashCan));
		TrackMapView.setClickable(true);
		TrackMapView.setEnabled(true);
		TrackMapView.displayZoomControls(true); 	
		TrackMapView.setBuiltInZoomControls(true);
		List<Overlay> mList = TrackMapView.getOverlays();
		mList.clear();
                      
		// The path is static and shared with TouchDrawing, so resetting it erases every stroke
		// drawn so far.
		path.reset();
		// With the counter back at 0, the next move event starts a new subpath instead of drawing
		// a line from the last point of the old drawing.
		touch_draw_initial_counter=0;
		touch_downX = touch_upX;
		touch_downY = touch_upY;
                      
		TrackMapView.setClickable(true);
		TrackMapView.setEnabled(true);
		TrackMapView.displayZoomControls(true); 
		TrackMapView.setBuiltInZoomControls(true);	
	}
	});
	
	/*============================================================================================== 
	 * Help button on main page
	*/
		    
	ImageButton Image_BtnHelp = (ImageButton)findViewById(R.id.imageBtnHelp);
	Image_BtnHelp.setBackgroundDrawable(getResources().getDrawable(R.drawable.help66));
	Image_BtnHelp.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {

		Intent intent_ReadMe= new Intent();
		intent_ReadMe.setClass(AlertorwithMeActivity.this, ReadMe.class);	        

		startActivity(intent_ReadMe);
	}
	});

	/*============================================================================================== 
	 * FaceBook button on main page
	*/
		                
	ImageButton Image_BtnFB = (ImageButton)findViewById(R.id.imageBtnFB);
	Image_BtnFB.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_icon64));
	// Opens a profile page in the browser through ACTION_VIEW.
	Image_BtnFB.setOnClickListener(new ImageButton.OnClickListener() {
		public void onClick(View v) {

		Uri uriFB = Uri.parse("http://www.facebook.com/profile.php?id=000000000000000");
		Intent BrowserFB = new Intent(Intent.ACTION_VIEW, uriFB);
		startActivity(BrowserFB);
	}
		});
	
	/*============================================================================================== 
	 * Share button on main page
	*/
		          
	ImageButton Image_BtnShare = (ImageButton)findViewById(R.id.imageBtnShare);
	Image_BtnShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.share47160));
	Image_BtnShare.setOnClickListener(new ImageButton.OnClickListener() {
		// Resolved when the listener is built in onCreate, then reused on every tap.
		final Resources mRes=getResources();
		public void onClick(View v) {

		Intent intent_SendShare = new Intent(android.content.Intent.ACTION_SEND);
		intent_SendShare.setType("text/plain");
		intent_SendShare.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.ShareApp_Subject));
		intent_SendShare.putExtra(android.content.Intent.EXTRA_TEXT, mRes.getString(R.string.ShareApp_Text)+
		         " \nOr try this link \n" +
		          "https://play.google.com/store/apps/details?id=com.talmetec.AlertorwithMe&feature=more_from_developer\n"+
		          "https://play.google.com/store/apps/details?id=com.talmetec.SecurityGuardwithMe&feature=more_from_developer\n"+
		          " \n"+
		          mRes.getString(R.string.More_APP)+
		          " \n"+
		          "https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps\n"+ 
		          " \n"+ 
		          "FaceBook: http://www.facebook.com/profile.php?id=000000000000000" );
		   // createChooser shows the picker on every tap, even when the user has set a default
		   // sharing app.
		   startActivity(Intent.createChooser(intent_SendShare, "Sending..."));
	}
		   });      
	}

/**
 * Snapshots the EmergencyMap view and saves it as filename.png in MyRecording. As in the Help
 * button, the previous view's cache is disabled first so a fresh bitmap is drawn. The local
 * bmScreen hides the field of the same name.
 */
private void ScreenCapture(String filename){
final Resources mRes=getResources();
// Screen capture and store.
if(ScreenCapView != null){
	ScreenCapView.setDrawingCacheEnabled(false); 
}
ScreenCapView = findViewById(R.id.EmergencyMap);
ScreenCapView.setDrawingCacheEnabled(true);
Bitmap bmScreen = ScreenCapView.getDrawingCache();
Save_to_SD(bmScreen,filename);
Toast.makeText(getApplicationContext(),mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD),Toast.LENGTH_LONG).show();
}

/**
* Save_to_SD: saves a bitmap as a PNG file in the MyRecording folder on the SD card.
* @param bm, the bitmap file to be saved to sd.
* @param image_name, the file name without extension.
*/
public static void Save_to_SD(Bitmap bm,String image_name) {
	try
	{
		// To save PNG file to SD
        File SDCardpath = Environment.getExternalStorageDirectory(); 
        
        // mkdirs also creates any missing parent folders, so the first save works on an empty
        // card.
        File myDataPath=new File(SDCardpath.getAbsolutePath()+"/MyRecording");
        if(!myDataPath.exists()){	myDataPath.mkdirs();	}
            
        File SavePNG = new File(SDCardpath.getAbsolutePath() +"/MyRecording/"+image_name+".png");
        // FileOutputStream overwrites any existing file of the same name.
        OutputStream outStreamPNG = new FileOutputStream(SavePNG);    		
        
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, outStreamPNG);
              
        outStreamPNG.flush();
        outStreamPNG.close();
        
        Log.i("Hub", "OK, Image Saved to SD");
        Log.i("Hub", "height = " + bm.getHeight() + ", width = " + bm.getWidth());
    } 
    catch (FileNotFoundException e) 
    {
        // Failures are only logged, and the method returns normally in every case.
        e.printStackTrace();
        Log.i("Hub", "FileNotFoundException: " + e.toString());
    } 
    catch (IOException e) 
    {
        e.printStackTrace();
        Log.i("Hub", "IOException: " + e.toString());
    }
}

/**
 * Static so that code running outside an instance method, such as TouchDrawing and MyOverlay,
 * shares the one map set in onCreate.
 */
static MapView TrackMapView;

/**
 * All the touch fields start at 0, because each initializer below copies a field that is still 0
 * when the class loads.
 */
public static float touch_X0;
public static float touch_Y0;
public static float touch_downX;
public static float touch_downY;
public static float touch_X1 = touch_X0;
public static float touch_Y1 = touch_Y0;
public static float touch_X2 = touch_X1;
public static float touch_Y2 = touch_Y1;
public static float touch_upX = touch_downX;
public static float touch_upY = touch_downX;
public static float touch_moveX = touch_downX;
public static float touch_moveY = touch_downX;

/**
 * The shared stroke path. TouchDrawing extends it and the trash button resets it.
 */
public static Path path = new Path();
/**
 * Cycled by the Draw button through 0 to 6.
 */
public static int pen_color_index = 3;

/**
 * Restored by ReloadMap on every fix, so a zoom the user picks lasts only until the next location
 * update.
 */
public static int mZoomLevel=15;              
/**
 * Set in onCreate and reused for every update request and every last-known lookup.
 */
String mBestProvider;

public int checked_SavedToBeSend=0;
public int checked_SatelliteMode=0;
public final String MapCapture="PathRecord";

MapController mMapController;
LocationManager mLocManager;
/**
 * The previous and current track points. Each fix moves mSecondPoint into mFirstPoint before
 * replacing it, so consecutive overlays form a connected line.
 */
GeoPoint mFirstPoint;
GeoPoint mSecondPoint;

/**
 * 1 between Start record and Stop record. LocListener and Stop record branch on it.
 */
public int btn12_checked_recording=0;
public static int touch_sample_index=0;
/**
 * 0 means the next move event only positions the pen.
 */
public static int touch_draw_initial_counter=0;
/**
 * This static listener builds the finger-drawn path shared with the overlay. touch_sample_index
 * alternates between 0 and 1 here, keeping the last two sample points in X1/Y1 and X2/Y2.
 */
public static View.OnTouchListener TouchDrawing = new View.OnTouchListener(){
	public boolean onTouch(View v, MotionEvent event) {

	// The sample points are stored on every event before the action is looked at.
	if (touch_sample_index == 2)
	{
		touch_X0 = event.getX();
		touch_Y0 = event.getY();
		touch_sample_index = 0;
	} else if (touch_sample_index == 0)
	{
		touch_X1 = event.getX();
		touch_Y1 = event.getY();
		touch_sample_index = 1;
	} else if (touch_sample_index == 1) {
		touch_X2 = event.getX();
		touch_Y2 = event.getY();
		touch_sample_index = 0;
	}
	// A press sets both the down and up positions to the touch point and moves the pen there
	// without drawing.
	if(event.getAction() == MotionEvent.ACTION_DOWN) 
	{
		touch_downX = event.getX();
		touch_downY = event.getY();
                        
		touch_upX = event.getX();
		touch_upY = event.getY(); 
    	path.moveTo(event.getX(), event.getY());
                                        
    } 
    else if(event.getAction() == MotionEvent.ACTION_MOVE) 
    {
    	// After the trash button, the first move only places the pen, so no line joins the old
    	// drawing to the new touch.
    	if(touch_draw_initial_counter==0){
    	path.moveTo(event.getX(), event.getY());
    	touch_draw_initial_counter++;
    	}
    	else
    	{
    	touch_moveX = event.getX();
    	touch_moveY = event.getY();

    	// Draws from the previous pen position to one pixel short of the touch, then the last
    	// pixel, then restarts the pen there. For example, (100,100) then a touch at (110,105)
    	// gives (100,100)→(109,104)→(110,105).
    	path.lineTo(event.getX()-1, event.getY()-1);
    	path.lineTo(event.getX(), event.getY());
    	path.moveTo(event.getX(), event.getY());
                           
    	}                
    } 
    else if(event.getAction() == MotionEvent.ACTION_UP) 
    {
    	touch_upX = event.getX();
    	touch_upY = event.getY();
    	path.moveTo(event.getX(), event.getY());
    } 
                        
    // Returning true claims the gesture, so the move and up events that follow keep coming to this
    // listener.
    return true;
                     
                }
        };

	/**
	 * MapActivity requires this method. false reports that no route is shown on the map.
	 */
	public boolean isRouteDisplayed() {
		return false;
	}
    /**
     * Inflates without a parent view. The result becomes a toast's custom view.
     */
    public View InflateView(int layoutResID)
    {
        lai_LayoutInflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return lai_LayoutInflater.inflate(layoutResID, null);
    }      

	/**
	 * Runs each time the menu opens. Clearing first keeps the six items from piling up across
	 * openings.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		
		final Resources mRes=getResources();
		menu.addSubMenu(Menu.NONE,itm_Menu1, Menu.NONE, mRes.getString(R.string.Set_Help_Btn)).setIcon(R.drawable.menu_threep);
		menu.addSubMenu(Menu.NONE,itm_Menu2, Menu.NONE, mRes.getString(R.string.Set_Call_Btn)).setIcon(R.drawable.menu_onep);
		menu.addSubMenu(Menu.NONE,itm_Menu3, Menu.NONE, mRes.getString(R.string.Sys_Setting)).setIcon(R.drawable.syssetting);
		menu.addSubMenu(Menu.NONE,itm_Menu4, Menu.NONE, mRes.getString(R.string.RateMe)).setIcon(R.drawable.star64);
		menu.addSubMenu(Menu.NONE,itm_Menu5, Menu.NONE, mRes.getString(R.string.Full_Version)).setIcon(R.drawable.menu_aemfull);		
		menu.add(Menu.NONE,itm_Menu8, Menu.NONE, mRes.getString(R.string.MailtoAutr)).setIcon(R.drawable.menu2_send);
        return true;
	}     

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	boolean bol_onOptionsItemSelected;
	final Resources mRes=getResources();
                   
	switch (item.getItemId())
	{
	case itm_Menu1:
	{
		Intent intent_SetHelp= new Intent();
		intent_SetHelp.setClass(AlertorwithMeActivity.this, SetHelp.class);	
		startActivity(intent_SetHelp);
		bol_onOptionsItemSelected = true; break;
	}
	case itm_Menu2:
	{

		Intent intent_SetCall= new Intent();
		intent_SetCall.setClass(AlertorwithMeActivity.this, SetSOS.class);	
		startActivity(intent_SetCall);
		bol_onOptionsItemSelected = true; break;
	}
	case itm_Menu3:
	{

		Intent intent_Settings= new Intent();
		intent_Settings.setClass(AlertorwithMeActivity.this, Settings.class);	
		startActivity(intent_Settings);
		bol_onOptionsItemSelected = true; break;
	}
	case itm_Menu4:	
	{
	Uri uriRateMe = Uri.parse("https://market.android.com/details?id=com.talmetec.AlertorwithMe&feature=more_from_developer");
	Intent BrowserIntentRateMe = new Intent(Intent.ACTION_VIEW, uriRateMe);
	startActivity(BrowserIntentRateMe);
	bol_onOptionsItemSelected = true; break;
	}
	case itm_Menu5:	
	{
	Uri uriFullaEM = Uri.parse("https://play.google.com/store/apps/details?id=com.talmetec.SecurityGuardwithMe&feature=more_from_developer");
	Intent BrowserFullaEM = new Intent(Intent.ACTION_VIEW, uriFullaEM); 	
	startActivity(BrowserFullaEM);
	bol_onOptionsItemSelected = true; 
	break;
	}	
	case itm_Menu8:	
	{
	Intent intent_SendMail = new Intent(android.content.Intent.ACTION_SEND);
	intent_SendMail.setType("text/plain");
	intent_SendMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"author@mail.example"});
	intent_SendMail.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.MailAutr_Subject));
	intent_SendMail.putExtra(android.content.Intent.EXTRA_TEXT, 
	mRes.getString(R.string.MailAutr_APP)+"\n"+mRes.getString(R.string.MailAutr_APPver)+" v1.8\n"+mRes.getString(R.string.MailAutr_PhoneType)+" \n"+mRes.getString(R.string.MailAutr_PlatformVer)+" \n"+mRes.getString(R.string.MailAutr_Sugg)+" \n" );        		            
	startActivity(Intent.createChooser(intent_SendMail, "Sending..."));
	bol_onOptionsItemSelected = true; 
	break;	
	}
	
	// Ids this menu did not add go to the superclass, whose result becomes the return value.
	default: bol_onOptionsItemSelected = super.onOptionsItemSelected(item);	                            
	}
	return bol_onOptionsItemSelected;
	}
	
    /**
     * Starts the alert sound if it is not playing, and pauses it otherwise, so repeated Help
     * presses toggle it. The do-while calls start at least once, so times 0 still starts playback.
     * After a pause, the next start carries on from where it stopped. onBackPressed rewinds to 0.
     */
    public void PlayAlert(int times)
    {   final Resources mRes=getResources();
    	int counter=0;
    	try
    	{
    		if (!mediaPlayer.isPlaying()) 
    		{              
    			do
    			{
    				mediaPlayer.start(); 
    				setTitle(mRes.getString(R.string.Alert_Ring));
    			}while(++counter<times);
    		} 
    		else 
    		{ 
    			mediaPlayer.pause();	
			setTitle(mRes.getString(R.string.Alert_Pause));
    		}
    	} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    	} catch (IllegalStateException e) {
    			e.printStackTrace();   
    	}
    }
    
	/**
	 * Marks the current position. It sets the static overlay bitmaps, clears the map, registers
	 * LocListener on the network and best providers, and then draws a Convert_TYPE marker at the
	 * last known fix and centres on it. The best provider is tried first and the network second.
	 * With no fix it shows a toast and waits for LocListener.
	 */
	public void FindMyMapLocation()
	{
	final Resources mRes=getResources();
	MyOverlay.bmp_flag = BitmapFactory.decodeResource(getResources(), R.drawable.gps_loc_64);
	MyOverlay.bmp_start = BitmapFactory.decodeResource(getResources(), R.drawable.btn_loc);
	MyOverlay.bmp_foot = BitmapFactory.decodeResource(getResources(), R.drawable.starthere);
	                        
	List<Overlay> mList = TrackMapView.getOverlays();
	mList.clear();
	// Network updates have no minimum interval or distance. The best provider reports every 3 s or
	// 10 m at most.
	mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0, LocListener);
	mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);
	Location MyLocation = mLocManager.getLastKnownLocation(mBestProvider);
	  
	if(MyLocation != null) 
	{ 								  
		mFirstPoint = new GeoPoint((int)(MyLocation.getLatitude()*1E6), (int)(MyLocation.getLongitude()*1E6));
		MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint,MyOverlay.Convert_TYPE, getResources());                        
		mList.add(mStartOverlay);
		ReloadMap(MyLocation);
		mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener);

		mFirstPoint = new GeoPoint((int)(MyLocation.getLatitude()*1E6), (int)(MyLocation.getLongitude()*1E6));
		MyOverlay mStartOverlay1 = new MyOverlay(null, mFirstPoint, MyOverlay.Convert_TYPE, getResources());                        
		mList.add(mStartOverlay1);
		ReloadMap(MyLocation);
		}
		else
		{ 								 
		  MyLocation = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
		  if(MyLocation != null) 
		  {                	
				mFirstPoint = new GeoPoint((int)(MyLocation.getLatitude()*1E6), (int)(MyLocation.getLongitude()*1E6));
				MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint, MyOverlay.Convert_TYPE, getResources());                        
				mList.add(mStartOverlay);
				ReloadMap(MyLocation);
				mLocManager.requestLocationUpdates(mBestProvider,3000,10, LocListener); 
		   }
		   else
		   {
		   Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_null), Toast.LENGTH_LONG).show();
		   }
	 	 }	
	  
	}
	/**
	 * Links the bound service to this activity. SecurityGuardTimerService stays null until the
	 * binding connects and becomes null again on disconnect. The Call button, the receiver and the
	 * Stop button all call it.
	 */
	private ServiceConnection serviceConnection =  new ServiceConnection()
	{
	    public void onServiceConnected(ComponentName className, IBinder service)
	    {
	    	// The binder is cast to the service's own binder class, and that class returns the
	    	// service instance.
	    	SecurityGuardTimerService = ((AlertorwithMeService.SecurityGuardwithMeBinder) service).getService(); 
	    }
	    public void onServiceDisconnected(ComponentName className)
	    {
	    	SecurityGuardTimerService = null;
	    }
	};
	private AlertorwithMeService SecurityGuardTimerService;
	/**
	 * The interval in milliseconds computed by the Call button. The receiver reuses it for every
	 * reschedule.
	 */
	public long alarmtimer;
	/**
	 * 1 after Call or the back key, 0 after Stop or when the receiver reaches the cap.
	 */
	public int checked_background_running=0;
	View ScreenCapView=null;
	
    /**
     * Reads each setting from its own private file as a fixed number of characters parsed with
     * parseInt. Three characters are read for the times setting, two for the minutes, and one for
     * each of the others, so a times file holding 999 means unlimited. A missing file restores
     * that setting's default. An IOException keeps whatever value the field already had.
     */
    public void ReadSettingsFromFile()
    {
    	
    	try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner1File.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			char[] inputBufferSettings = new char[1];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner1=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner1=0;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
    	
    	try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner2File.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			char[] inputBufferSettings = new char[1];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner2=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner2=2;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
		
		try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner3timesFile.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			// Three characters let the times file hold values up to 999, the unlimited marker.
			char[] inputBufferSettings = new char[3];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner3_times=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner3_times=5;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
		
		try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner4hourFile.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			char[] inputBufferSettings = new char[1];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner4_hour=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner4_hour=0;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
		
		try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner4_minFile.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			// Two characters allow resend intervals of up to 99 minutes.
			char[] inputBufferSettings = new char[2];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner4_min=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner4_min=2;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
		
		try {
			FileInputStream fInSettings = openFileInput("SettingsSpinner5File.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			char[] inputBufferSettings = new char[1];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsSpinner5_brightRecOn_disable=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsSpinner5_brightRecOn_disable=0;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}
		
		try {
			FileInputStream fInSettings = openFileInput("SettingsToggle1File.txt");
			InputStreamReader isrSettings = new InputStreamReader(fInSettings);
			char[] inputBufferSettings = new char[1];
			isrSettings.read(inputBufferSettings);
			isrSettings.close();
			String ReadSettingsString = new String(inputBufferSettings);
			
			SettingsToggle1_IncomingRingMute=Integer.parseInt(ReadSettingsString);
		}
		catch (FileNotFoundException e) {
			SettingsToggle1_IncomingRingMute=1;
		}
		catch (IOException ioe) {
        	ioe.printStackTrace();
		}	
    }
	/**
	 * Sends one SMS round to up to three recipients. Each recipient's number comes from its own
	 * length-file and data-file pair, and all three share one message body read the same way. The
	 * counter goes up once per round, before any file is read. The first number is required, and
	 * if it is missing the no-file toast appears. The second and third are skipped silently when
	 * their files are absent.
	 */
	public void SMSautoSend()
	{

        SmsManager EB_smsManager = SmsManager.getDefault();	        
        final Resources mRes=getResources();	
        SMSsend_counter++;
        try {												//first recipient
				FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
				InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
				
				BufferedReader readerSMS1 = new BufferedReader(isrSMSno1L);
		        StringBuilder sbSMS1 = new StringBuilder();
		        String lineSMS1=null;
		        
		        while ((lineSMS1 = readerSMS1.readLine()) != null) {
		            sbSMS1.append(lineSMS1);
		        }
		        isrSMSno1L.close();
		        
				int int_SMS_NO1_L=Integer.parseInt(sbSMS1.toString());

				FileInputStream fInSMS = openFileInput("Bt3EgyCntSMS.txt");
				InputStreamReader isrSMS = new InputStreamReader(fInSMS);
				char[] inputBufferSMS = new char[int_SMS_NO1_L];
				isrSMS.read(inputBufferSMS);
				isrSMS.close();
				String ReadStringBt3SMS = new String(inputBufferSMS);
				
				FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
				InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
				
				BufferedReader reader = new BufferedReader(isrSMScntL);
		        StringBuilder sb = new StringBuilder();
		        String line=null;
		        
		        while ((line = reader.readLine()) != null) {
		            sb.append(line);
		        }
		        isrSMScntL.close();
		  
		        int int_Bt3SMScntL=Integer.parseInt(sb.toString());
								
				FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
				InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
				char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
				isrSMScnt.read(inputBufferSMScnt);
				isrSMScnt.close();
				String ReadStringBt3SMScnt = new String(inputBufferSMScnt);
				
				try {	
						// An empty broadcast intent serves as the sent callback. Its result is not
						// observed here.
						PendingIntent pei_PendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);							

		                 if(AdvanceEmergencyMap_versionFull == 1)
		                 {                       
		                       if (dubl_Latitude == 0.0000 && dubl_Latitude == 0.0000) {setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");	}
		                       else {setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");}
		                       // Only the first recipient's text carries the coordinates. The
		                       // second and third receive the stored body alone, whatever the
		                       // version flag says.
		                       EB_smsManager.sendTextMessage(ReadStringBt3SMS, null, mRes.getString(R.string.Help_MailGPS)+"\n"+mRes.getString(R.string.Help_MailLat)+dubl_Latitude+"\n"+mRes.getString(R.string.Help_MailLong)+dubl_Longitude+"\n"+ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                 else
		                 {
		                	 	EB_smsManager.sendTextMessage(ReadStringBt3SMS, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                              
		                 // Both setStatus calls post under the same id, so the second one, with
		                 // the running total, is the one that stays visible.
		                 setStatus(mRes.getString(R.string.app_name),mRes.getString(R.string.AEM_status),mRes.getString(R.string.SMS_Sent),R.drawable.alertotwithme24);
	                	 setStatus(mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning),mRes.getString(R.string.Total)+" "+SMSsend_counter+" "+mRes.getString(R.string.SMSsent),R.drawable.alertotwithme24);                 
		             
		        } 
				catch (final Exception e) {
					e.printStackTrace();
				}
			}
			catch (FileNotFoundException e) {
				DisplayToastNoFile(Toast.LENGTH_SHORT);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
		try {	//second recipient
				FileInputStream fInSMSno2L = openFileInput("SMS_NO2_L.txt");
				InputStreamReader isrSMSno2L = new InputStreamReader(fInSMSno2L);
				
				BufferedReader readerSMS2 = new BufferedReader(isrSMSno2L);
		        StringBuilder sbSMS2 = new StringBuilder();
		        String lineSMS2=null;
		        
		        while ((lineSMS2 = readerSMS2.readLine()) != null) {
		            sbSMS2.append(lineSMS2);
		        }
		        isrSMSno2L.close();
		        
		        int int_SMS_NO2_L=Integer.parseInt(sbSMS2.toString());
		        
		        FileInputStream fInSMS2 = openFileInput("Bt3EgyCntSMS2.txt");
			    InputStreamReader isrSMS2 = new InputStreamReader(fInSMS2);
			    
			    char[] inputBufferSMS2 = new char[int_SMS_NO2_L];
			    isrSMS2.read(inputBufferSMS2);
			    isrSMS2.close();
			    String ReadStringBt3SMS2 = new String(inputBufferSMS2);
				
				FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
				InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
				
				BufferedReader reader = new BufferedReader(isrSMScntL);
		        StringBuilder sb = new StringBuilder();
		        String line=null;
		        
		        while ((line = reader.readLine()) != null) {
		            sb.append(line);
		        }
		        isrSMScntL.close();
		  
		        int int_Bt3SMScntL=Integer.parseInt(sb.toString());
								
				FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
				InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
				char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
				isrSMScnt.read(inputBufferSMScnt);
				isrSMScnt.close();
				String ReadStringBt3SMScnt = new String(inputBufferSMScnt);
		        
				try {	
						PendingIntent pei_PendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);							

		                 if(AdvanceEmergencyMap_versionFull == 1)
		                 {                       
		                       if (dubl_Latitude == 0.0000 && dubl_Latitude == 0.0000) {setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");	}
		                       else {setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");}
		                       EB_smsManager.sendTextMessage(ReadStringBt3SMS2, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                 else
		                 {
		                	 	EB_smsManager.sendTextMessage(ReadStringBt3SMS2, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                              
		                 setStatus(mRes.getString(R.string.app_name),mRes.getString(R.string.AEM_status),mRes.getString(R.string.SMS_Sent),R.drawable.alertotwithme24);
	                	 setStatus(mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning),mRes.getString(R.string.Total)+" "+SMSsend_counter+" "+mRes.getString(R.string.SMSsent),R.drawable.alertotwithme24);                 
		             
		        } 
				catch (final Exception e) {
					e.printStackTrace();
				}
			}
			catch (FileNotFoundException e) {
				// second number is optional, no message
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		try {		//third recipient
				FileInputStream fInSMSno3L = openFileInput("SMS_NO3_L.txt");
				InputStreamReader isrSMSno3L = new InputStreamReader(fInSMSno3L);
				
				BufferedReader readerSMS3 = new BufferedReader(isrSMSno3L);
		        StringBuilder sbSMS3 = new StringBuilder();
		        String lineSMS3=null;
		        
		        while ((lineSMS3 = readerSMS3.readLine()) != null) {
		            sbSMS3.append(lineSMS3);
		        }
		        isrSMSno3L.close();
		        
		        int int_SMS_NO3_L=Integer.parseInt(sbSMS3.toString());
		        
		        FileInputStream fInSMS3 = openFileInput("Bt3EgyCntSMS3.txt");
			    InputStreamReader isrSMS3 = new InputStreamReader(fInSMS3);
			    
			    char[] inputBufferSMS3 = new char[int_SMS_NO3_L];
			    isrSMS3.read(inputBufferSMS3);
			    isrSMS3.close();
			    String ReadStringBt3SMS3 = new String(inputBufferSMS3);
				
				FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
				InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
				
				BufferedReader reader = new BufferedReader(isrSMScntL);
		        StringBuilder sb = new StringBuilder();
		        String line=null;
		        
		        while ((line = reader.readLine()) != null) {
		            sb.append(line);
		        }
		        isrSMScntL.close();
		  
		        int int_Bt3SMScntL=Integer.parseInt(sb.toString());
								
				FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
				InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
				char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
				isrSMScnt.read(inputBufferSMScnt);
				isrSMScnt.close();
				String ReadStringBt3SMScnt = new String(inputBufferSMScnt);
		        
				try {	
						PendingIntent pei_PendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);							

		                 if(AdvanceEmergencyMap_versionFull == 1)
		                 {                       
		                       if (dubl_Latitude == 0.0000 && dubl_Latitude == 0.0000) {setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");	}
		                       else {setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");}
		                       EB_smsManager.sendTextMessage(ReadStringBt3SMS3, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                 else
		                 {
		                	 	EB_smsManager.sendTextMessage(ReadStringBt3SMS3, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
		                 }
		                              
		                 setStatus(mRes.getString(R.string.app_name),mRes.getString(R.string.AEM_status),mRes.getString(R.string.SMS_Sent),R.drawable.alertotwithme24);
	                	 setStatus(mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning),mRes.getString(R.string.Total)+" "+SMSsend_counter+" "+mRes.getString(R.string.SMSsent),R.drawable.alertotwithme24);                 
		             
		        } 
				catch (final Exception e) {
					e.printStackTrace();
				}
			}
			catch (FileNotFoundException e) {
				// third number is optional, no message
			}
			catch (IOException e) {
				e.printStackTrace();
			}
    }

	/**
	 * Handles each timer broadcast. While the cap has not been reached, it reschedules the next
	 * broadcast and sends another round. Example: times 5, SMS enabled — Call sends round 1, so
	 * the counter is 1; broadcasts send rounds 2 to 5; at the next broadcast 5 < 5 fails and the
	 * cycle ends. With call only (SettingsSpinner2 0), the counter starts at 0, so broadcasts send
	 * five rounds.
	 */
	private class SecurityGuardwithMeReceiver extends BroadcastReceiver
	{
		@Override
	public void onReceive(Context context, Intent intent) 
		{        		
	 		final Resources mRes=getResources();
	 		// 999 never ends the cycle. Rounds continue until the Stop button.
	 		if(SettingsSpinner3_times==999)
	 		{
	 			SecurityGuardTimerService.schedule(alarmtimer);
	 			SMSautoSend(); 
	 			Toast.makeText(getApplicationContext(), mRes.getString(R.string.SMSsent), Toast.LENGTH_LONG).show();
	 		}
	 		else if(SMSsend_counter < SettingsSpinner3_times)
	 		{
	 			SecurityGuardTimerService.schedule(alarmtimer);
	 			SMSautoSend(); 
	 			Toast.makeText(getApplicationContext(), mRes.getString(R.string.SMSsent), Toast.LENGTH_LONG).show();
	 		}
	 		else
	 		{      		
	 			setStatus(mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning),mRes.getString(R.string.Total)+" "+SMSsend_counter+" "+mRes.getString(R.string.SMSsent),R.drawable.alertotwithme24);
	 			// Pushes the counter past the cap, and clearing the flag lets Call start a new
	 			// cycle.
	 			SMSsend_counter++;
	 			checked_background_running=0;
	 		}
		}
	}

/**
 * Created along with the activity. It is registered in onCreate and unregistered by the Stop
 * button.
 */
private final SecurityGuardwithMeReceiver SGreceiver = new SecurityGuardwithMeReceiver();

private NotificationManager SC_NotificationManager;
/**
 * Posts the status notification under the fixed id R.layout.main, so each call replaces the
 * previous one instead of adding another. Tapping it reopens this activity through a
 * PendingIntent.
 */
private void setStatus(String tickerText, String title, String content, int drawable)
{
    SC_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    Notification SC_Notification = new Notification(drawable, tickerText, System.currentTimeMillis());
    PendingIntent pei_PendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, AlertorwithMeActivity.class), 0);
    SC_Notification.setLatestEventInfo(this, title, content, pei_PendingIntent);
    SC_NotificationManager.notify(R.layout.main, SC_Notification);
}

/**
 * Gets every fix. While recording, it appends a PATH_TYPE segment from the previous point to the
 * new one. Otherwise it clears all overlays and draws a single position marker, which also removes
 * drawings and finished tracks. In both cases it recentres the map, stores the coordinates for
 * mail and SMS, and shows them in the title.
 */
private final LocationListener LocListener = new LocationListener()
{
	public void onLocationChanged(Location location) 
	{
		if(location != null) 
		{								
			// Moves the previous fix into mFirstPoint, so each new segment starts where the last
			// one ended.
			if(mSecondPoint != null) 
			{
				mFirstPoint = mSecondPoint;
			}
			if(btn12_checked_recording==1)	
			{
				mSecondPoint = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
				MyOverlay mPathOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.PATH_TYPE, getResources());                        
				TrackMapView.getOverlays().add(mPathOverlay);	                                
				ReloadMap(location);				
			}
			else
			{
				// Without a recording, the map holds only the current position after each fix.
				List<Overlay> mList = TrackMapView.getOverlays();
				mList.clear();
				mSecondPoint = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
				MyOverlay mPositionOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.Convert_TYPE, getResources());                        
				TrackMapView.getOverlays().add(mPositionOverlay);	                                
				ReloadMap(location);
			}	                                
			GPSLatitude = String.valueOf(location.getLatitude());
			GPSLongitude = String.valueOf(location.getLongitude());
		                
			// GPSLatitude keeps the full precision for mail text, and the doubles are truncated
			// below.
			dubl_Latitude = location.getLatitude();
			dubl_Longitude = location.getLongitude();
			
			// truncate to six decimal places
			int int_Latitude1E6 = (int) (dubl_Latitude * 1E6);
			int int_Longitude1E6 = (int) (dubl_Longitude * 1E6);
		             
			dubl_Latitude = int_Latitude1E6 / 1E6;
			dubl_Longitude = int_Longitude1E6 / 1E6;
			
			final Resources mRes=getResources();
			// Shows the truncated values once they are non-zero, and the full strings otherwise.
			if(dubl_Latitude!=0.0 && dubl_Latitude!=0.0){
			setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");}
			else{setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");}
		}
	}
	public void onProviderDisabled(String provider) {
	}
	public void onProviderEnabled(String provider) {
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
};

/**
 * Centres on the fix and resets the zoom to mZoomLevel, which undoes any zoom the user made since
 * the last update.
 */
private void ReloadMap(Location location) {
	GeoPoint mPoint = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
	mMapController.setCenter(mPoint);
	TrackMapView.displayZoomControls(true);
	mMapController.setZoom(mZoomLevel);
	
}
    
/**
 * Shown by the first-run check when both contact files open.
 */
public void DisplayToast(int n)
{
    viw_InflateView = InflateView(R.layout.toastmain);

	tot_Toast = new Toast(this);
	tot_Toast.setView(viw_InflateView);
	tot_Toast.setDuration(n);
	tot_Toast.show();
}
/**
 * Shown after the ringer has been switched to silent.
 */
public void DisplayToastSilent(int n)
{
    viw_InflateView = InflateView(R.layout.toastsilent);

	tot_Toast = new Toast(this);
	tot_Toast.setView(viw_InflateView);
	tot_Toast.setDuration(n);
	tot_Toast.show();
}

/**
 * Shown when a contact, length or message file is missing.
 */
public void DisplayToastNoFile(int n)
{
    viw_InflateView = InflateView(R.layout.toastnofile);

	tot_Toast = new Toast(this);
	tot_Toast.setView(viw_InflateView);
	tot_Toast.setDuration(n);
	tot_Toast.show();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {   // Hardware button setting
    boolean bol_But_onKeyDown;
	 // Only the first back-key event goes to onBackPressed. Repeats while the key is held go to
	 // the superclass.
	 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
        onBackPressed();
        bol_But_onKeyDown = true;
    }                  
    else
    {
        bol_But_onKeyDown = super.onKeyDown(keyCode, event);
    }
    return bol_But_onKeyDown;
}  
 
/**
 * Records the microphone as AMR narrowband into MyRecording/record.amr, overwriting the previous
 * recording. That file is the one the Help mail attaches. The setup calls follow the order
 * MediaRecorder needs: source, format, encoder, output file, prepare, start. An unmounted card
 * raises an IOException, which is caught and logged, and no recording starts.
 */
private void startRecording() {
	String fileName="record.amr";
    try {
		        String state = android.os.Environment.getExternalStorageState();
		        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
		            throw new IOException("SD Card is not mounted.  It is " + state + ".");
		        }
		        File SDCardpath = Environment.getExternalStorageDirectory(); 
		        
		        File myDataPath=new File(SDCardpath.getAbsolutePath()+"/MyRecording");
		        if(!myDataPath.exists()){	myDataPath.mkdirs();	}
		        	
		        File recordFile = new File(SDCardpath.getAbsolutePath()+"/MyRecording/"+fileName);
		        mediaRecorder = new MediaRecorder();
		        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
		        mediaRecorder.prepare();
		        mediaRecorder.start();
    }
    catch(IOException e) {
        e.printStackTrace();
    }
    	
}

private void stopRecording() {
    if(mediaRecorder != null) {
        // release frees the recorder. Setting the field to null makes a later stop do nothing.
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
private void onRecord(boolean start) {
    if (start) {
        startRecording();
    } else {
        stopRecording();
    }
}
 	/**
 	 * Leaves the app running in the background instead of finishing. It rewinds and pauses the
 	 * alert, restores the ringer, moves the task back and marks the cycle as running. The service,
 	 * receiver and location updates stay active. Because the flag is now 1, Call is refused until
 	 * Stop.
 	 */
 	@Override
	public void onBackPressed() {
		if (mediaPlayer.isPlaying()) { mediaPlayer.pause(); mediaPlayer.seekTo(0); }
		
		mAudioManager.setRingerMode(orgRingerMode);
		moveTaskToBack(true);
		checked_background_running=1;
		
		final Resources mRes=getResources(); 
		setStatus( mRes.getString(R.string.APPisRunning),mRes.getString(R.string.APPRunning), mRes.getString(R.string.BGRunningResume), R.drawable.alertotwithme24);
	}
}
