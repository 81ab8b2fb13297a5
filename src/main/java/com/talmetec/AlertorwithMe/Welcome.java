/*
 * onCreate inflates whatever PageLayout returns, then wires Next to finish; a subclass overrides
 * only PageLayout to reuse this.
 */
package com.talmetec.AlertorwithMe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The first welcome page. The other welcome pages and ReadMe extend it with their own layout:
 * each shows its text, and the Next button closes it so the page under it shows.
 */
public class Welcome extends Activity {

	protected int PageLayout()
	{
		return R.layout.welcomelogo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every layout PageLayout returns must contain HelpNext, or findViewById yields null and
		// the next line throws.
		setContentView(PageLayout());

		Button btn_Next = (Button) findViewById(R.id.HelpNext);
		btn_Next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
