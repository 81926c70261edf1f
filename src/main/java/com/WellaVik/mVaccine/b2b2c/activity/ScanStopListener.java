/*
 * Stop handler for ScanActivity: it closes confirmDialog, stops the scanner if one exists, sets
 * restarted, then posts message 0x10 (16) to the activity's handler for its looper to process.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanStopListener implements android.content.DialogInterface.OnClickListener {

	 ScanStopListener(ScanActivity scanactivity) {
		 activity = scanactivity;
	 }

    public void onClick(DialogInterface dialog, int which) {
        activity.confirmDialog.dismiss();
        if ( activity.scanner != null)
        	activity.scanner.stop();
        activity.restarted = true;
        activity.handler.sendEmptyMessage(0x10);
    }

    final ScanActivity activity;
}
