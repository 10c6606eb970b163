/*
 * Shows the about page from the info layout; this screen keeps no state or logic.
 */
package com.dravovik.loanemicalc;

import android.app.Activity;
import android.os.Bundle;

/** About the app. */
public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
