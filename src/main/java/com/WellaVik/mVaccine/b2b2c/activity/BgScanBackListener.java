/*
 * Forwards a view click to BackgroundScanActivity.onBackPressed, so an on-screen back button
 * behaves like the hardware back key.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class BgScanBackListener implements android.view.View.OnClickListener {


	BgScanBackListener(BackgroundScanActivity backgroundscanactivity) {
		activity =backgroundscanactivity;
	}

	public void onClick(View view) {
		activity.onBackPressed();
	}

	final BackgroundScanActivity activity;


}
