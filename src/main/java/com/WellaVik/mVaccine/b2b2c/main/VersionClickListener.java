/*
 * Button handler that shows MainActivity's version dialog with the local pattern version and
 * engine date.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class VersionClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	VersionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getVersion();
	}
}
