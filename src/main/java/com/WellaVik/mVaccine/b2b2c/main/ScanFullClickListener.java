/*
 * Button handler that starts the full scan through MainActivity; the result comes back to that
 * activity.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class ScanFullClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	ScanFullClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scan_full();
	}
}
