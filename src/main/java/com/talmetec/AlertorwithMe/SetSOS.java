/*
 * Saves the Call form when its button is pressed: the first number and the message always go
 * through SetHelp.Save_to_File, the two optional numbers through Save_or_Delete, and then the form
 * closes.
 */
package com.talmetec.AlertorwithMe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The Call form: up to three SMS numbers and a message, saved for the Call button of the main
 * screen. The first number is also the one called.
 */
public class SetSOS extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsos);
		setTitle(getResources().getString(R.string.Set_Call_Btn));

		Button btn_SaveSOS = (Button) findViewById(R.id.SOSSaveSMS);
		btn_SaveSOS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String SMSno1 = ((EditText) findViewById(R.id.editSOSSMSNO)).getText().toString();
				String SMSno2 = ((EditText) findViewById(R.id.editSOSSMSNO2)).getText().toString();
				String SMSno3 = ((EditText) findViewById(R.id.editSOSSMSNO3)).getText().toString();
				String SMScnt = ((EditText) findViewById(R.id.editSOSSMScnt)).getText().toString();
				// With no first number the empty-entry toast shows, no file is touched and the
				// form stays open.
				if (SMSno1.length() == 0) {
					SetHelp.DisplayToastEmpty(SetSOS.this);
					return;
				}
				SetHelp.Save_to_File(SetSOS.this, "SMS_NO1_L", "Bt3EgyCntSMS", SMSno1);
				// Deleting rather than skipping matters: a number saved earlier would otherwise
				// stay in its files after its field is cleared.
				Save_or_Delete("SMS_NO2_L", "Bt3EgyCntSMS2", SMSno2);
				Save_or_Delete("SMS_NO3_L", "Bt3EgyCntSMS3", SMSno3);
				SetHelp.Save_to_File(SetSOS.this, "Bt3EgyCntSMScntL", "Bt3EgyCntSMScnt", SMScnt);
				finish();
			}
		});
	}

	/**
	 * An empty optional number has its two files deleted, so the SMS round skips it.
	 */
	private void Save_or_Delete(String lengthfile, String textfile, String number) {
		// deleteFile returns false when the file does not exist; the result is not checked, so
		// clearing a number that was never saved has no effect.
		if (number.length() == 0) {
			deleteFile(lengthfile + ".txt");
			deleteFile(textfile + ".txt");
		} else {
			SetHelp.Save_to_File(this, lengthfile, textfile, number);
		}
	}
}
