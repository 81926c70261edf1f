/*
 * Button handler that clears the app's stored data through MainActivity and then restarts the app
 * in a new process.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class CacheResetClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	CacheResetClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearCache();
		activity.restartApp();
	}
}
