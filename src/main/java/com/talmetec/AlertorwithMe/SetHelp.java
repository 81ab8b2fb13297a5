/*
 * Collects the Help form's fields when Save is pressed, stores each one as a length file plus a
 * text file in app-private storage, then closes the form. Save_to_File and DisplayToastEmpty are
 * static so the Call form reuses them for its own files and its empty-entry toast.
 */
package com.talmetec.AlertorwithMe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The Help form: two mail addresses and a message, saved for the Help button of the main screen.
 */
public class SetHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sethelp);
		setTitle(getResources().getString(R.string.Set_Help_Btn));

		Button btn_SaveHelp = (Button) findViewById(R.id.HelpSavePhone);
		btn_SaveHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fields are read at click time, so whatever was typed since the form opened
				// is what gets saved.
				String EmailAddr = ((EditText) findViewById(R.id.HelpEmailAddr)).getText().toString();
				String EmailAddr2 = ((EditText) findViewById(R.id.HelpEmailAddr2)).getText().toString();
				String Emailcnt = ((EditText) findViewById(R.id.HelpEmailCnt)).getText().toString();
				// Help needs the first address; without it nothing is saved.
				if (EmailAddr.length() == 0) {
					DisplayToastEmpty(SetHelp.this);
					return;
				}
				// The second address is saved even when empty, because Help reads both.
				Save_to_File(SetHelp.this, "Email_Addr_L", "Bt2EgyCntEmail", EmailAddr);
				Save_to_File(SetHelp.this, "Email_Addr2_L", "Bt2EgyCntEmail2", EmailAddr2);
				// The message is written even when empty, replacing any earlier one.
				Save_to_File(SetHelp.this, "Bt2EgyCntEmailcntL", "Bt2EgyCntEmailcnt", Emailcnt);
				finish();
			}
		});
	}

	/**
	 * Writes text to "<textfile>.txt" and its length, as decimal text, to "<lengthfile>.txt", the
	 * pair that the main screen reads back.
	 */
	static void Save_to_File(Context context, String lengthfile, String textfile, String text) {
		// The length file is written before the text file; an IOException in either is only
		// printed, so the caller still goes on to finish the form.
		try {
			OutputStreamWriter oswLength = new OutputStreamWriter(context.openFileOutput(lengthfile + ".txt", MODE_PRIVATE));
			// The length counts chars: the text 0911111111 gives the file content 10.
			oswLength.write(Integer.toString(text.length()));
			oswLength.close();

			OutputStreamWriter oswText = new OutputStreamWriter(context.openFileOutput(textfile + ".txt", MODE_PRIVATE));
			oswText.write(text);
			oswText.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	static void DisplayToastEmpty(Context context) {
		Toast tot_Toast = new Toast(context);
		tot_Toast.setView(LayoutInflater.from(context).inflate(R.layout.toastempty, null));
		tot_Toast.setDuration(Toast.LENGTH_LONG);
		tot_Toast.show();
	}
}
