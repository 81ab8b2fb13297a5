/*
 * Shows a settings screen with one toggle and five spinners. Each control takes its starting state
 * from static fields of AlertorwithMeActivity, and each change is written back to that field and
 * to a small private text file for that setting. onCreate builds the spinners through
 * Settings_and_ReadSettings, which maps the stored values to list positions first and only then
 * attaches listeners that call Save_to_File. One options menu item alternates between capturing
 * the screen to external storage and sending that capture through an ACTION_SEND intent, and
 * Settings_checked_SavedToBeSend records which of the two the next tap does. The activity also
 * adds a banner ad and closes on its save button.
 */
package com.talmetec.AlertorwithMe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Settings extends Activity {

	/**
	 * Each adapter and spinner pair is filled in Settings_and_ReadSettings from a string-array
	 * resource. The five pairs are set up the same way and differ only in the static field and
	 * file their listener writes.
	 */
	private ArrayAdapter<CharSequence> Spinner_Setting1;
	private Spinner spn_Spinner1;

	private ArrayAdapter<CharSequence> Spinner_Setting2;
	private Spinner spn_Spinner2;

	private ArrayAdapter<CharSequence> Spinner_Setting3;
	private Spinner spn_Spinner3;

	private ArrayAdapter<CharSequence> Spinner_Setting4;
	private Spinner spn_Spinner4;

	private ArrayAdapter<CharSequence> Spinner_Setting5;
	private Spinner spn_Spinner5;

	/**
	 * Only menu item id, used both when adding the item in onPrepareOptionsMenu and when matching
	 * it in onOptionsItemSelected.
	 */
	private final static int itm_Menu1 = Menu.FIRST;

	/**
	 * Two-state flag for the menu item: 0 means the next tap captures the screen, and 1 means a
	 * capture was made and the next tap sends it. It becomes 1 only after a capture passes the
	 * storage check, and it returns to 0 after any send tap.
	 */
	public int Settings_checked_SavedToBeSend = 0;

	/**
	 * Last view whose drawing cache was turned on for a capture, kept so the next capture can turn
	 * that cache off first.
	 */
	View ScreenCapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 設定顯示的xml
		setContentView(R.layout.settings);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		//設定標題 (Sys_Setting)
		 setTitle(getResources().getString(R.string.Sys_Setting));

		// Must run after setContentView, since it looks up the spinners by id in the inflated
		// layout.
		Settings_and_ReadSettings();

		// A banner ad is placed into the adview4 container, and its request starts right away.
		AdView adView4 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout4 = (LinearLayout)findViewById(R.id.adview4);
		layout4.addView(adView4);
		adView4.loadAd(new AdRequest());

		// Checked state comes from the shared flag, where 1 means on and any other value means
		// off.
		ToggleButton tglbtn1 = (ToggleButton) this.findViewById(R.id.tglbtn1);
		if(AlertorwithMeActivity.SettingsToggle1_IncomingRingMute==1){
			tglbtn1.setChecked(true);
		}
		else{
			tglbtn1.setChecked(false);
		}
		// The listener is attached after setChecked, so setting the initial state does not write
		// it back to the file. Each later change updates the shared flag and overwrites
		// SettingsToggle1File.txt with 1 or 0.
		tglbtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					AlertorwithMeActivity.SettingsToggle1_IncomingRingMute=1;
					Save_to_File("1", "SettingsToggle1File");
				}
				else{
					AlertorwithMeActivity.SettingsToggle1_IncomingRingMute=0;
					Save_to_File("0", "SettingsToggle1File");
				}
			} 		
		});	

		Button btn_SaveSettings = (Button) findViewById(R.id.SaveSetting);
		btn_SaveSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// Only closes the activity, because every setting was already stored by its own
				// listener when it changed.
				finish(); 
			}
		});

	}//	onCreate ends

	/**
	 * Writes index as the whole content of the private file named filename plus .txt, replacing
	 * any earlier content. An empty index writes nothing and leaves the old file in place. I/O
	 * errors are printed and otherwise ignored, so callers get no sign of a failed write while the
	 * static field they set beforehand keeps the new value.
	 */
	private void Save_to_File(final String index,final String filename){

		if(index.length() != 0){

			try {
				FileOutputStream fOutSettings = openFileOutput(filename+".txt", MODE_PRIVATE);

				OutputStreamWriter oswSettings = new OutputStreamWriter(fOutSettings);
				oswSettings.write(index);
				oswSettings.flush();
				oswSettings.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}

	}

	/**
	 * Builds the five spinners, selects the entries that match the values held in
	 * AlertorwithMeActivity, and only then attaches one listener per spinner. For spinners 1, 2
	 * and 5 the stored number is used directly as the list position.
	 */
	private void Settings_and_ReadSettings(){

		//設定Spinner1@onCreate
		Spinner_Setting1 = ArrayAdapter.createFromResource(this, R.array.sp_setting1, android.R.layout.simple_spinner_item);
		spn_Spinner1 = (Spinner)findViewById(R.id.spn_Spinner1);
		Spinner_Setting1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The entries use the platform's simple spinner layouts, and the positions of the array
		// entries are what the read-back code and listeners below depend on.
		spn_Spinner1.setAdapter(Spinner_Setting1);
		//設定Spinner2@onCreate
		Spinner_Setting2 = ArrayAdapter.createFromResource(this, R.array.sp_setting2, android.R.layout.simple_spinner_item);
		spn_Spinner2 = (Spinner)findViewById(R.id.spn_Spinner2);
		Spinner_Setting2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Spinner2.setAdapter(Spinner_Setting2);
		//設定Spinner3@onCreate
		Spinner_Setting3 = ArrayAdapter.createFromResource(this, R.array.sp_setting3, android.R.layout.simple_spinner_item);
		spn_Spinner3 = (Spinner)findViewById(R.id.spn_Spinner3);
		Spinner_Setting3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Spinner3.setAdapter(Spinner_Setting3);
		//設定Spinner4@onCreate
		Spinner_Setting4 = ArrayAdapter.createFromResource(this, R.array.sp_setting4, android.R.layout.simple_spinner_item);
		spn_Spinner4 = (Spinner)findViewById(R.id.spn_Spinner4);
		Spinner_Setting4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Spinner4.setAdapter(Spinner_Setting4);
		//設定Spinner5@onCreate
		Spinner_Setting5 = ArrayAdapter.createFromResource(this, R.array.sp_setting5, android.R.layout.simple_spinner_item);
		spn_Spinner5 = (Spinner)findViewById(R.id.spn_Spinner5);
		Spinner_Setting5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Spinner5.setAdapter(Spinner_Setting5);


		//==================================
		//Reading previous Record of Spinner
		//==================================
		//Spinner1 
		spn_Spinner1.setSelection(AlertorwithMeActivity.SettingsSpinner1);

		//SettingsSpinner2 
		spn_Spinner2.setSelection(AlertorwithMeActivity.SettingsSpinner2);
		
		//SettingsSpinner5_brightRecOn_disable
		spn_Spinner5.setSelection(AlertorwithMeActivity.SettingsSpinner5_brightRecOn_disable);

		//SettingsSpinner3_times
		switch(AlertorwithMeActivity.SettingsSpinner3_times){
		// Maps the stored count to a list position: 1, 2, 5, 10, 30, 50, 100, 200 and 999 become
		// positions 0 through 8, so a count of 30 selects position 4. Any other count selects
		// position 2, the same entry the listener falls back to.
		case 1:
			spn_Spinner3.setSelection(0);
			break;
		case 2:
			spn_Spinner3.setSelection(1);
			break;
		case 5:
			spn_Spinner3.setSelection(2);
			break;
		case 10:
			spn_Spinner3.setSelection(3);
			break;
		case 30:
			spn_Spinner3.setSelection(4);
			break;
		case 50:
			spn_Spinner3.setSelection(5);
			break;
		case 100:
			spn_Spinner3.setSelection(6);
			break;
		case 200:
			spn_Spinner3.setSelection(7);
			break;
		case 999:
			spn_Spinner3.setSelection(8);
			break;
		default:
			spn_Spinner3.setSelection(2);
			break;
		}
		
		//SettingsSpinner4_hour , SettingsSpinner4_min

		if(AlertorwithMeActivity.SettingsSpinner4_hour==0&&AlertorwithMeActivity.SettingsSpinner4_min==2){
			spn_Spinner4.setSelection(0);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==0&&AlertorwithMeActivity.SettingsSpinner4_min==5){
			spn_Spinner4.setSelection(1);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==0&&AlertorwithMeActivity.SettingsSpinner4_min==10){
			spn_Spinner4.setSelection(2);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==0&&AlertorwithMeActivity.SettingsSpinner4_min==30){
			spn_Spinner4.setSelection(3);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==1&&AlertorwithMeActivity.SettingsSpinner4_min==0){
			spn_Spinner4.setSelection(4);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==2&&AlertorwithMeActivity.SettingsSpinner4_min==0){
			spn_Spinner4.setSelection(5);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==5&&AlertorwithMeActivity.SettingsSpinner4_min==0){
			spn_Spinner4.setSelection(6);
		}
		else if(AlertorwithMeActivity.SettingsSpinner4_hour==9&&AlertorwithMeActivity.SettingsSpinner4_min==0){
			spn_Spinner4.setSelection(7);
		}
		else{
			spn_Spinner4.setSelection(0);
		}
		//=======================
		//END of Read previous
		//=======================

		//OnItemSelectedListener for Spinner 1~5
		spn_Spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			// Resources are fetched once when the listener is created and reused for the
			// no-selection toast.
			Resources mRes = getResources();

			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				// With an ArrayAdapter the item id equals the position, so this switch works on
				// positions. Positions 0 to 2 store that same number in SettingsSpinner1 and its
				// file, and any other id falls back to 0.
				switch((int)id){
				case 0:
					AlertorwithMeActivity.SettingsSpinner1=0;
					Save_to_File("0","SettingsSpinner1File");
					break;
				case 1:
					AlertorwithMeActivity.SettingsSpinner1=1;
					Save_to_File("1","SettingsSpinner1File");
					break;
				case 2:
					AlertorwithMeActivity.SettingsSpinner1=2;
					Save_to_File("2","SettingsSpinner1File");
					break;
				default:
					AlertorwithMeActivity.SettingsSpinner1=0;
					Save_to_File("0","SettingsSpinner1File");
					break;
				} 
			}

			public void onNothingSelected(AdapterView parent) {
				Toast.makeText(Settings.this, mRes.getString(R.string.NoSpinnerSelected), Toast.LENGTH_LONG).show();
			}
		});

		spn_Spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			Resources mRes = getResources();

			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				// Works like the first spinner, except that an unknown id falls back to 2 instead
				// of 0.
				switch((int)id){
				case 0:
					AlertorwithMeActivity.SettingsSpinner2=0;
					Save_to_File("0","SettingsSpinner2File");
					break;
				case 1:
					AlertorwithMeActivity.SettingsSpinner2=1;
					Save_to_File("1","SettingsSpinner2File");

					break;
				case 2:
					AlertorwithMeActivity.SettingsSpinner2=2;
					Save_to_File("2","SettingsSpinner2File");
					break;
				default:
					AlertorwithMeActivity.SettingsSpinner2=2;
					Save_to_File("2","SettingsSpinner2File");
					break;
				} 
			}

			public void onNothingSelected(AdapterView parent) {
				Toast.makeText(Settings.this, mRes.getString(R.string.NoSpinnerSelected), Toast.LENGTH_LONG).show();
			}
		});

		spn_Spinner3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			Resources mRes = getResources();

			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				// Each position stores its count in the shared field and writes it as three
				// zero-padded digits. For example, position 3 stores 10 and writes 010, and
				// position 8 stores 999.
				switch((int)id){
				case 0:
					AlertorwithMeActivity.SettingsSpinner3_times=1;
					Save_to_File("001","SettingsSpinner3timesFile");
					break;
				case 1:
					AlertorwithMeActivity.SettingsSpinner3_times=2;
					Save_to_File("002","SettingsSpinner3timesFile");
					break;
				case 2:
					AlertorwithMeActivity.SettingsSpinner3_times=5;
					Save_to_File("005","SettingsSpinner3timesFile");
					break;
				case 3:
					AlertorwithMeActivity.SettingsSpinner3_times=10;
					Save_to_File("010","SettingsSpinner3timesFile");
					break;
				case 4:
					AlertorwithMeActivity.SettingsSpinner3_times=30;
					Save_to_File("030","SettingsSpinner3timesFile");
					break;
				case 5:
					AlertorwithMeActivity.SettingsSpinner3_times=50;
					Save_to_File("050","SettingsSpinner3timesFile");
					break;
				case 6:
					AlertorwithMeActivity.SettingsSpinner3_times=100;
					Save_to_File("100","SettingsSpinner3timesFile");
					break;
				case 7:
					AlertorwithMeActivity.SettingsSpinner3_times=200;
					Save_to_File("200","SettingsSpinner3timesFile");
					break;
				case 8:
					AlertorwithMeActivity.SettingsSpinner3_times=999;
					Save_to_File("999","SettingsSpinner3timesFile");
					break;
				default:
					AlertorwithMeActivity.SettingsSpinner3_times=5;
					Save_to_File("005","SettingsSpinner3timesFile");
					break;
				} 
			}

			public void onNothingSelected(AdapterView parent) {
				Toast.makeText(Settings.this, mRes.getString(R.string.NoSpinnerSelected), Toast.LENGTH_LONG).show();
			}
		});

		spn_Spinner4.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			Resources mRes = getResources();

			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				// Each position sets both hour and minute and writes two files: the hour as one
				// digit and the minutes as two. For example, position 4 writes 1 and 00. An
				// unknown id stores 0 hours and 2 minutes, which matches the default used when
				// reading back.
				switch((int)id){
				case 0:
					AlertorwithMeActivity.SettingsSpinner4_hour=0;
					AlertorwithMeActivity.SettingsSpinner4_min=2;
					Save_to_File("0","SettingsSpinner4hourFile");
					Save_to_File("02","SettingsSpinner4_minFile");
					break;
				case 1:
					AlertorwithMeActivity.SettingsSpinner4_hour=0;
					AlertorwithMeActivity.SettingsSpinner4_min=5;
					Save_to_File("0","SettingsSpinner4hourFile");
					Save_to_File("05","SettingsSpinner4_minFile");
					break;
				case 2:
					AlertorwithMeActivity.SettingsSpinner4_hour=0;
					AlertorwithMeActivity.SettingsSpinner4_min=10;
					Save_to_File("0","SettingsSpinner4hourFile");
					Save_to_File("10","SettingsSpinner4_minFile");
					break;
				case 3:
					AlertorwithMeActivity.SettingsSpinner4_hour=0;
					AlertorwithMeActivity.SettingsSpinner4_min=30;
					Save_to_File("0","SettingsSpinner4hourFile");
					Save_to_File("30","SettingsSpinner4_minFile");
					break;
				case 4:
					AlertorwithMeActivity.SettingsSpinner4_hour=1;
					AlertorwithMeActivity.SettingsSpinner4_min=0;
					Save_to_File("1","SettingsSpinner4hourFile");
					Save_to_File("00","SettingsSpinner4_minFile");
					break;
				case 5:
					AlertorwithMeActivity.SettingsSpinner4_hour=2;
					AlertorwithMeActivity.SettingsSpinner4_min=0;
					Save_to_File("2","SettingsSpinner4hourFile");
					Save_to_File("00","SettingsSpinner4_minFile");
					break;
				case 6:
					AlertorwithMeActivity.SettingsSpinner4_hour=5;
					AlertorwithMeActivity.SettingsSpinner4_min=0;
					Save_to_File("5","SettingsSpinner4hourFile");
					Save_to_File("00","SettingsSpinner4_minFile");
					break;
				case 7:
					AlertorwithMeActivity.SettingsSpinner4_hour=9;
					AlertorwithMeActivity.SettingsSpinner4_min=0;
					Save_to_File("9","SettingsSpinner4hourFile");
					Save_to_File("00","SettingsSpinner4_minFile");
					break;
				default:
					AlertorwithMeActivity.SettingsSpinner4_hour=0;
					AlertorwithMeActivity.SettingsSpinner4_min=2;
					Save_to_File("0","SettingsSpinner4hourFile");
					Save_to_File("02","SettingsSpinner4_minFile");
					break;
				} 
			}

			public void onNothingSelected(AdapterView parent) {
				Toast.makeText(Settings.this, mRes.getString(R.string.NoSpinnerSelected), Toast.LENGTH_LONG).show();
			}
		});

		spn_Spinner5.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			Resources mRes = getResources();

			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				// Positions 0 and 1 store the same number in SettingsSpinner5_brightRecOn_disable
				// and write it to SettingsSpinner5File.
				switch((int)id){
				case 0:
					AlertorwithMeActivity.SettingsSpinner5_brightRecOn_disable=0;
					Save_to_File("0","SettingsSpinner5File");					
					break;
				case 1:
					AlertorwithMeActivity.SettingsSpinner5_brightRecOn_disable=1;
					Save_to_File("1","SettingsSpinner5File");
					break;
				default:
					AlertorwithMeActivity.SettingsSpinner1=0;
					break;
				} 
			}

			public void onNothingSelected(AdapterView parent) {
				Toast.makeText(Settings.this, mRes.getString(R.string.NoSpinnerSelected), Toast.LENGTH_LONG).show();
			}
		});
		//END of OnItemSelectedListener for Spinner 1~5


	}


	private void ScreenCapture(final String filename){
		Resources mRes = getResources();
		// Turning the cache off on the previously used view drops its old bitmap, so enabling it
		// again renders the screen as it is now. The settingxml view's cached bitmap is then
		// passed with filename to AlertorwithMeActivity.Save_to_SD, and a toast shows the name
		// between two resource strings.
		if(ScreenCapView!=null)
			ScreenCapView.setDrawingCacheEnabled(false);
		ScreenCapView=findViewById(R.id.settingxml);
		ScreenCapView.setDrawingCacheEnabled(true);
		AlertorwithMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(),filename);
		Toast.makeText(getApplicationContext(),mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();

	}

	/**
	 * Runs each time the menu is about to show. Clearing first keeps repeated calls from stacking
	 * items. One item is then added, with a label and icon that follow
	 * Settings_checked_SavedToBeSend, and returning true lets the menu display.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){

		Resources mRes = getResources();

		super.onPrepareOptionsMenu(menu);

		///load the menus
		menu.clear();

		if(Settings_checked_SavedToBeSend==0)
		menu.add(Menu.NONE, itm_Menu1, Menu.NONE, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
		else
			menu.add(Menu.NONE, itm_Menu1, Menu.NONE, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		Resources mRes = getResources();

		switch (item.getItemId()){

		case itm_Menu1:
			String ScreenCaptureFileName="SGwithMe_Settings_ScreenCapture";
			if(Settings_checked_SavedToBeSend==0){//Screencapture
				// Captures only when external storage is mounted. The flag moves to send mode only
				// after the capture has run, so a missing card leaves the item in capture mode.
				boolean bCheckSDcard=Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if(bCheckSDcard==false){
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				}  
				else{
					ScreenCapture(ScreenCaptureFileName);
					Settings_checked_SavedToBeSend=1;
				}
			}    		
			else{//Send the saved screen capture

				//要先寫判斷SDCARD是否存在的coding 
				boolean bCheckSDcard=Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if(bCheckSDcard==false){
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				}
				else try {
					// The share points at a PNG named after ScreenCaptureFileName in a MyRecording
					// folder on external storage. It is passed as a file URI with the image/png
					// type, together with a subject and text from resources.
					String DataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording";

					Uri uriPNG = Uri.parse("file://"+DataPath+"/"+ScreenCaptureFileName+".png");

					Intent mmsIntent = new Intent(Intent.ACTION_SEND);
					mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Sub));
					mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
					mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG);
					mmsIntent.setType("image/png");
					// If starting the activity throws, for example when no app handles
					// ACTION_SEND, the exception is only printed.
					startActivity(mmsIntent);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// These lines run after the if/else, so even when no card is mounted or the send
				// fails, the item is disabled and the flag returns to capture mode. Because
				// onPrepareOptionsMenu clears and re-adds the item, the disabled state does not
				// last past the next opening of the menu.
				item.setEnabled(false);
				Settings_checked_SavedToBeSend=0;    			
			}
			break;

		default:
			// Any other item gets the default handling, and that result is returned.
			result=super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

}//end of Class
