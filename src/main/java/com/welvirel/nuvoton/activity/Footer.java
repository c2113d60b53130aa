/*
 * Activity that only shows the footer layout and holds no state or handlers.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welvirel.nuvoton.R;

public class Footer extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footer);
	}
}
