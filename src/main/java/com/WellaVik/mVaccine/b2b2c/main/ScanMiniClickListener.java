/*
 * Button handler that starts the background scan through MainActivity, which receives its result.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class ScanMiniClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	ScanMiniClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scan_mini();
	}
}
