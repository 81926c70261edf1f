/*
 * Rescan handler: it closes confirmDialog and resets both stopRequested and cancelRequested to
 * false before starting a fresh ScanActivityThread, so the new thread begins with neither flag
 * set.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanRescanListener implements android.content.DialogInterface.OnClickListener {

	ScanRescanListener(ScanActivity scanactivity) {
		activity = scanactivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.confirmDialog.dismiss();
		activity.stopRequested = false;
		activity.cancelRequested = false;
		(new ScanActivityThread(activity)).start();
	} 

	final ScanActivity activity;


}
