/*
 * Shows a map screen where typed latitude and longitude in degrees are turned into microdegree
 * GeoPoints, then marked and centred; the options menu also records a walked path from location
 * updates. Recording starts from menu item 1: it clears the overlays, marks a start point from the
 * last known fix and registers LocListener. Each fix moves mSecondPoint into mFirstPoint and adds
 * a path overlay between them, and ReloadMap re-centres the map. Stopping adds a stop overlay,
 * nulls both points and unregisters. The 0/1 menu flags are toggled in onOptionsItemSelected and
 * read by onPrepareOptionsMenu to pick each label, and by onDestroy.
 */
package com.talmetec.AlertorwithMe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Extends MapActivity because the layout holds a MapView.
 */
public class MapViewGPSconverter extends MapActivity {
	
	/**
	 * Consecutive ids from Menu.FIRST, used both to build the menu and to dispatch in
	 * onOptionsItemSelected, so each one must stay distinct.
	 */
	private static final int itm_Menu1 = Menu.FIRST;		
	private static final int itm_Menu2 = Menu.FIRST + 1;	
	private static final int itm_Menu3 = Menu.FIRST + 2;	
	private static final int itm_Menu4 = Menu.FIRST + 3;	
	private static final int itm_Menu5 = Menu.FIRST + 4;	
	private static final int itm_Menu6 = Menu.FIRST + 5;	

	/**
	 * Shared by onCreate and every ReloadMap call, so each re-centre during recording puts the
	 * zoom back to this level and undoes any zoom the user made.
	 */
	public static int mZoomLevel = 15;

	String mBestProvider;
	/**
	 * The previous and latest points of the recorded path; both are null outside a recording, and
	 * mFirstPoint can still be null at the first fix if no start location was found.
	 */
	GeoPoint mFirstPoint, mSecondPoint;
	MapController mMapController;
	LocationManager mLocManager;
	
	public MapView mMapView;
	Bitmap bmScreen = null;
	/**
	 * Built lazily by setScreenLock and set back to null on release, so each on/off cycle gets a
	 * fresh lock.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Registered only between Start and Stop recording, and removed again in onDestroy.
	 */
	private final LocationListener LocListener =new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {		
				// The points shift forward by one: with start A, the first fix B gives segment
				// A–B, and the next fix C gives B–C.
				if (mSecondPoint != null)
					mFirstPoint = mSecondPoint;
	
				// Degrees become microdegrees with a truncating cast, e.g. 25.0339645 gives
				// 25033964.
				mSecondPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						 (int) (location.getLongitude() * 1E6));		

				// Each fix adds one more overlay, so the list grows for the whole recording. It is
				// emptied only when a new recording starts or a converted point is shown.
				MyOverlay mPathOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.PATH_TYPE, getResources());
				mMapView.getOverlays().add(mPathOverlay); 
				
				ReloadMap(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {			
		}

		@Override
		public void onProviderEnabled(String provider) {			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {			
		}
    };
	
	/**
	 * Each flag is 0 or 1 and picks which label its menu item shows and what selecting it does.
	 */
	public int Menu1_checked_recording = 0;			
	public int Menu2_checked_SavedToBeSend = 0;		
	public int Menu3_checked_SatelliteMode = 0;		
	public int Menu4_checked_TrafficView = 0;		
	
	/**
	 * Base file name; Save_to_SD appends ".png", and the send branch rebuilds the same path, so
	 * the two must agree.
	 */
	public final String MapCapture = "PathRecord";		
	/**
	 * Kept so the previous drawing cache can be switched off before a new capture.
	 */
	View ScreenCapView = null;							
	
	@Override
	public boolean isRouteDisplayed() {
		return false;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);	
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//no title bar
		setContentView(R.layout.gpsconverter);
		
		//AdMob ADVIEW
        //Initializing AdView
		AdView adView1 =new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // The ad container must be a LinearLayout, or this cast fails.
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.adview1);
        layout1.addView(adView1);
        adView1.loadAd(new AdRequest());
        
		// Get Location service of GPS
		mLocManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        //call the MapView from XML file (gpsconverter.xml)
		mMapView = (MapView) findViewById(R.id.MapViewFinder);

		//Google Map will show all the detail of GPS in MapView
		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		
		mMapView.setTraffic(false);
		mMapView.setSatellite(false);
		mMapView.setStreetView(true);
		mMapView.displayZoomControls(true);

		//set Zoom level = 15 level for all activity
		mMapController = mMapView.getController();
		mMapController.setZoom(mZoomLevel);

		//pick the best enabled location provider
		Criteria mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		mCriteria.setAltitudeRequired(false);
		mCriteria.setBearingRequired(false);
		mCriteria.setCostAllowed(true);
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly true this returns null when no matching provider is switched on.
		mBestProvider = mLocManager.getBestProvider(mCriteria, true);
		// With location turned off the best of all providers is taken instead, so a recording has a
		// provider to wait on.
		if (mBestProvider == null)
			mBestProvider = mLocManager.getBestProvider(mCriteria, false);
		
		ImageButton btn_GPSconvert = (ImageButton) findViewById(R.id.btn_GPSconvert);
		btn_GPSconvert.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View v) {						
				
				//multi languages prepare for various countries
				Resources mRes = getResources();
				
				EditText EntLatitude = (EditText) findViewById(R.id.GPS_Lat);
				String GetLatitude = EntLatitude.getText().toString();
				EditText EntLongitude = (EditText) findViewById(R.id.GPS_Long);
				String GetLongitude = EntLongitude.getText().toString();
				
				//Check if the entry is empty 
				if(GetLatitude.length() == 0 || GetLongitude.length() == 0){
			    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_Format), Toast.LENGTH_LONG).show();
				}
				//check the range if it is legal
				else{
					try{
						double dubl_Latitude = Double.valueOf(GetLatitude);
						double dubl_Longitude = Double.valueOf(GetLongitude);
						//Change to format of 1E6 from double
						int int_Latitude1E6 = (int) (dubl_Latitude * 1E6);
						int int_Longitude1E6 =(int) (dubl_Longitude * 1E6);
	
						// The bounds are ±90° and ±180° expressed in microdegrees, and both ends
						// are accepted.
						if(int_Latitude1E6 > 90000000 || int_Latitude1E6 < -90000000 || int_Longitude1E6 > 180000000 || int_Longitude1E6 < -180000000 ){
					    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_Range), Toast.LENGTH_LONG).show();
						}
						else{
							setTitle("Lat=" + int_Latitude1E6 + "; " + 
							"Long=" + int_Longitude1E6 );
						
							MapController mController = mMapView.getController();
							GeoPoint mPoint = new GeoPoint(int_Latitude1E6, int_Longitude1E6);
							mController.setCenter(mPoint);
							// Zooms closer than mZoomLevel; the next ReloadMap during a recording
							// resets it.
							mController.setZoom(17);
					   
							// Mark the converted point on the map
							MyOverlay.bmp_flag = BitmapFactory.decodeResource(getResources(), R.drawable.gps_loc_64);
							List<Overlay> mList = mMapView.getOverlays();
							// Clearing removes any recorded path and earlier marker, so only the
							// converted point stays.
							mList.clear();
							MyOverlay mStartOverlay = new MyOverlay(null, mPoint, MyOverlay.Convert_TYPE, getResources());
							mList.add(mStartOverlay);
						}
					}
			        catch(NumberFormatException e1){
				    	//if number in wrong format will show the warning message
				    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_Format), Toast.LENGTH_LONG).show();
			        }			        
				}
			}			
		});

		// More apps
		ImageButton ImgBtn_MoreAPP = (ImageButton)findViewById(R.id.imageButtonEML);
		ImgBtn_MoreAPP.setOnClickListener(new OnClickListener(){
    	    @Override
    	    public void onClick(View v){
			   	// ACTION_VIEW hands the address to whatever app can open it; with no such app,
			   	// startActivity throws ActivityNotFoundException.
			   	Uri uriMoreAPP = Uri.parse("https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps");
			   	Intent Intent_MoreAPP = new Intent(Intent.ACTION_VIEW, uriMoreAPP);
			   	startActivity(Intent_MoreAPP);
         	}
		});
		
		//JumpToFB
		ImageButton Image_BtnFB =(ImageButton)findViewById(R.id.imageBtnFB);    
		Image_BtnFB.setOnClickListener(new OnClickListener(){
    	    @Override
    	    public void onClick(View v){ 
			   	Uri uriFB = Uri.parse("http://www.facebook.com/pages/Example-Studio/000000000000000");	   	//go to facebook web
			   	Intent BrowserFB = new Intent(Intent.ACTION_VIEW, uriFB);
	            startActivity(BrowserFB);
	      	}
		});   
		
		//  Share with friends 
		final ImageButton ImgBtn_Share = (ImageButton) findViewById(R.id.imageButtonShare); 
		ImgBtn_Share.setOnClickListener((new ImageButton.OnClickListener(){
			// Resources are fetched once, when the listener is created, and reused on every click.
			Resources mRes = getResources();
			public void onClick(View v){
				
				Intent intent_SendShare = new Intent(Intent.ACTION_SEND);
				intent_SendShare.setType("text/plain");		
				intent_SendShare.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.ShareApp_Subject));
				intent_SendShare.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.ShareApp_Text) + "\n or try this link \nhttps://market.android.com/details?id=com.example.MapViewGPSconverter&feature=more_from_developer\n \n" +
															 mRes.getString(R.string.More_APP) + "\nhttps://play.google.com/store/search?q=pub%3AExample+Studio&c=apps\n");
				// The chooser makes the user pick a target app each time instead of using a
				// default.
				startActivity(Intent.createChooser(intent_SendShare, "Sending..."));				
            	}
		        }));

	}

	/* Method to make a point path into GeoPoint
	 * Location = a geographic point 
	 * GeoPoint = a view for marking the Location point 
	 * Both are similar, Location used in method of mLocManager.requestLocationUpdates & 
	 * GeoPoint is used in MapView.
	 */
	private void ReloadMap(Location location) {
		// Shared by the location listener and both recording branches: converts the fix to
		// microdegrees, centres on it and restores mZoomLevel.
		GeoPoint mPoint = new GeoPoint(
		(int) (location.getLatitude() * 1E6),
		(int) (location.getLongitude() * 1E6));
		mMapController.setCenter(mPoint); // right position to show Geopoint
		mMapView.displayZoomControls(true);
		mMapController.setZoom(mZoomLevel);	// assign a Zoom Level
	}

	@Override 
	//deploy the menu in the android smartphone
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		//multi languages prepare for various countries
		Resources mRes = getResources();
		
		super.onPrepareOptionsMenu(menu);
		// Android calls this each time the menu opens, so clearing and re-adding makes every label
		// follow the current flags.
		menu.clear();
		
		if (Menu1_checked_recording == 0) {
			// These static MyOverlay bitmaps are assigned when the menu opens, which is always
			// before the matching Start or Stop item can be picked.
			MyOverlay.bmp_start = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_loc);
			MyOverlay.bmp_foot = BitmapFactory.decodeResource(getResources(), R.drawable.starthere);
			menu.add(Menu.NONE, itm_Menu1, Menu.NONE, mRes.getString(R.string.Start_Rec)).setIcon(R.drawable.menu1_record);		
		} else {
			MyOverlay.bmp_stop = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_loc_end);
			menu.add(Menu.NONE, itm_Menu1, Menu.NONE, mRes.getString(R.string.Stop_Rec)).setIcon(R.drawable.menu1_stop);	
		}
		
		if (Menu2_checked_SavedToBeSend == 0) 
			menu.add(Menu.NONE, itm_Menu2, Menu.NONE, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);	
		else 
			menu.add(Menu.NONE, itm_Menu2, Menu.NONE, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);					
		
		if (Menu3_checked_SatelliteMode == 0)
			menu.add(Menu.NONE, itm_Menu3, Menu.NONE, mRes.getString(R.string.Satellite_Mode)).setIcon(R.drawable.menu_gps);
		else 
			menu.add(Menu.NONE, itm_Menu3, Menu.NONE, mRes.getString(R.string.Street_Mode)).setIcon(R.drawable.menu_gps);
		
		if (Menu4_checked_TrafficView == 0)
			menu.add(Menu.NONE, itm_Menu4, Menu.NONE, mRes.getString(R.string.Traffic_View)).setIcon(R.drawable.traffic);
		else 
			menu.add(Menu.NONE, itm_Menu4, Menu.NONE, mRes.getString(R.string.Traffic_Rmv)).setIcon(R.drawable.traffic);
		
		menu.add(Menu.NONE, itm_Menu5, Menu.NONE, mRes.getString(R.string.More_APP)).setIcon(R.drawable.download);
		menu.add(Menu.NONE, itm_Menu6, Menu.NONE, mRes.getString(R.string.Exit)).setIcon(R.drawable.menu_exit);		

        // Returning true lets the menu be shown.
        return true;
	}
	
	//Create a Screen Lock to keep the display bright or dim
	protected void setScreenLock(boolean on, String BL) {					
		// The kind of lock, bright or dim, is chosen only when it is built; while a lock exists,
		// later calls reuse it whatever BL says.
		if (mWakeLock == null) {												
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (BL == "BRIGHT")
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Wakelock");
			else
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Wakelock");
		}																		
																
		if (on) {
			mWakeLock.acquire();
		} else {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				
			}
			// Dropping the reference makes the next call with on true build a new lock.
			mWakeLock = null;
		}
	}													
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		//Multi languages prepare for various countries
		Resources mRes = getResources();
		
		// Items 1 and 2 return true directly; items 3 to 6 break and fall through to the
		// superclass call.
		switch (item.getItemId()) {
		case itm_Menu1:		
			
			// Start record  	
			if (Menu1_checked_recording == 0) {
				// A new recording wipes the old path, stop marker and any converted point.
				List<Overlay> mList = mMapView.getOverlays();
				mList.clear();
				
				// Try to get Last-know location, and also show the point
				// The best provider's last fix is tried first, then the network provider's. If
				// neither has one, a toast is shown, but recording still starts.
				Location mStartLoc = mLocManager.getLastKnownLocation(mBestProvider);	
				if (mStartLoc != null) {
					mFirstPoint = new GeoPoint( (int) (mStartLoc.getLatitude() * 1E6), 
												(int) (mStartLoc.getLongitude() * 1E6)); 	
					MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint,
										MyOverlay.START_TYPE, getResources());			
					mList.add(mStartOverlay);
					ReloadMap(mStartLoc);
				}
				else {
					Location mStartLoc1 = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (mStartLoc1 != null) {
						mFirstPoint = new GeoPoint(
								(int) (mStartLoc1.getLatitude() * 1E6),
								(int) (mStartLoc1.getLongitude() * 1E6));		
						MyOverlay mStartOverlay = new MyOverlay(null, mFirstPoint, 
														MyOverlay.START_TYPE, getResources());						
						mList.add(mStartOverlay);	

						ReloadMap(mStartLoc1);
					}
					else {
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_null), Toast.LENGTH_LONG).show();
					}
				}
		
				/**Register to receive location updates from the best provider,
				 * at most every 3 seconds and every 10 meters
				 */
		        mLocManager.requestLocationUpdates(mBestProvider, 3000, 10, LocListener);			
		        						
				// The flag must flip so the next menu shows Stop and onDestroy knows to
				// unregister.
				Menu1_checked_recording = 1;
				setScreenLock(true, "BRIGHT");	
			} else {		  			
				// stop record 
				Location mEndLoc = mLocManager.getLastKnownLocation(mBestProvider);	
				if (mEndLoc != null) {
					if (mSecondPoint != null) {
						mFirstPoint = mSecondPoint;
					}
					mSecondPoint = new GeoPoint((int) (mEndLoc.getLatitude() * 1E6), (int) (mEndLoc.getLongitude() * 1E6));
					MyOverlay mStopOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.STOP_TYPE, getResources());
					mMapView.getOverlays().add(mStopOverlay);

					ReloadMap(mEndLoc);
					// Clearing both points keeps the next recording from joining the previous
					// path.
					mFirstPoint = null;
					mSecondPoint = null;
				} else {
					mEndLoc = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (mEndLoc != null) {
						if (mSecondPoint != null) {
							mFirstPoint = mSecondPoint;
						}
						mSecondPoint = new GeoPoint((int) (mEndLoc.getLatitude() * 1E6), (int) (mEndLoc.getLongitude() * 1E6));
						MyOverlay mStopOverlay = new MyOverlay(mFirstPoint, mSecondPoint, MyOverlay.STOP_TYPE, getResources());
						mMapView.getOverlays().add(mStopOverlay);

						ReloadMap(mEndLoc);
						mFirstPoint = null;
						mSecondPoint = null;
					}			    
				}													
				// Unregistered only after the stop marker is placed, so no late fix adds a segment
				// while the stop is handled.
				mLocManager.removeUpdates(LocListener);			
										
				Menu1_checked_recording = 0;				
				setScreenLock(false, "BRIGHT");		
			}
			return true;	

		case itm_Menu2:
			// The first selection saves a capture and the second sends it.
			if (Menu2_checked_SavedToBeSend == 0) {							
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {		
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();		
					
				} else {
						
					if (ScreenCapView != null) {
						
						// Switching the cache off discards the old bitmap, so getDrawingCache
						// below redraws the map as it looks now.
						ScreenCapView.setDrawingCacheEnabled(false);
					}
					ScreenCapView = findViewById(R.id.MapViewConverter); 
					ScreenCapView.setDrawingCacheEnabled(true);
					
					Save_to_SD(ScreenCapView.getDrawingCache(), MapCapture);
						
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.Cap_Save_Path) +
								   MapCapture + mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();	
					// The flag flips even if the write failed, because Save_to_SD only logs its
					// errors.
					Menu2_checked_SavedToBeSend = 1;	
				}
			}
			else {			
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();						
				}	
				else try{
					
					// Rebuilds the exact path Save_to_SD writes to, using the same folder and
					// MapCapture name.
					String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording"; 
					Uri uriPNG = Uri.parse("file://" + myDataPath + "/" + MapCapture + ".png");
					
					Intent mmsIntent = new Intent(Intent.ACTION_SEND);
					mmsIntent.putExtra(Intent.EXTRA_SUBJECT,mRes.getString(R.string.CapSend_Subject));
					mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
					mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG);
			    	mmsIntent.setType("image/png");		    	
			    	startActivity(mmsIntent);
				}catch(Exception e){		    	 
					e.printStackTrace();
				} 				
				Menu2_checked_SavedToBeSend= 0;
				// Disables only this item instance; the next onPrepareOptionsMenu clears and
				// re-adds it as enabled, with the Screen capture label.
				item.setEnabled(false); 
			}
				return true;  															
		
		case itm_Menu3:		
			// Switching between satellite and street mode turns traffic off in both directions.
			if (Menu3_checked_SatelliteMode == 0) {
				mMapView.setSatellite(true);
				mMapView.setStreetView(false);
				mMapView.setTraffic(false);
				Menu3_checked_SatelliteMode = 1;
			} else { 
				mMapView.setSatellite(false);
				mMapView.setStreetView(true);
				mMapView.setTraffic(false);
				Menu3_checked_SatelliteMode = 0;
			}
			break;    
      
		case itm_Menu4:									
			if (Menu4_checked_TrafficView == 0) {
				mMapView.setTraffic(true);
				Menu4_checked_TrafficView = 1;	
			} else { 
				mMapView.setTraffic(false);
				Menu4_checked_TrafficView = 0;
			}											
			break;
											
		case itm_Menu5:		
		   	Uri uriMoreapp = Uri.parse("https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps");
		   	Intent BrowserIntentMoreapp = new Intent(Intent.ACTION_VIEW, uriMoreapp);
		   	startActivity(BrowserIntentMoreapp);
			break;	
		
		case itm_Menu6:
			// Finishing leads to onDestroy, which stops an ongoing recording.
			finish();
			break;																						
		
		}
		// Activity's default returns false for the items that break out of the switch.
		return super.onOptionsItemSelected(item);	
	}
	
	/**
	 * Leaving the screen while recording ends the recording, so neither the location updates nor
	 * the bright lock outlive it.
	 */
	@Override
	protected void onDestroy() {
		// Only a running recording has updates registered and the lock held, so nothing is undone
		// otherwise.
		if (Menu1_checked_recording == 1) {
			mLocManager.removeUpdates(LocListener);
			setScreenLock(false, "BRIGHT");
		}
		super.onDestroy();
	}

	/**
	 * Writes the bitmap as a PNG named image_name into the MyRecording folder under the external
	 * storage root, replacing any file of the same name. Failures are caught and logged, and
	 * nothing reaches the caller.
	 */
	private static void Save_to_SD(Bitmap bm,String image_name) {
		  try {

			File SDCardpath = Environment.getExternalStorageDirectory();	//get data path of android		
			File myDataPath = new File(SDCardpath.getAbsolutePath() + "/MyRecording");
			
			// If folder creation fails, opening the stream throws FileNotFoundException, which the
			// first catch handles.
			if(!myDataPath.exists()) 
				myDataPath.mkdirs();
			
			File filesavePNG = new File(SDCardpath.getAbsolutePath() + "/MyRecording/" + image_name + ".png");
			
			OutputStream outStreamPNG = new FileOutputStream(filesavePNG);
		    // PNG is lossless, so the quality value 100 has no effect here.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, outStreamPNG);
		    outStreamPNG.flush();
		    outStreamPNG.close();
		    
			Log.i("Hub", "OK, Image Saved to SD");
			Log.i("Hub", "height = " + bm.getHeight() + ", width = " + bm.getWidth());

		}catch(FileNotFoundException e) {
		  e.printStackTrace();
		  Log.i("Hub", "FileNotFoundException: " + e.toString());
		}catch(IOException e){
		  e.printStackTrace();	  
		  Log.i("Hub", "IOException: " + e.toString());
		}
	}
}
