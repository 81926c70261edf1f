/*
 * Restart handler: it dismisses the activity's confirmDialog field rather than the clicked dialog
 * argument, then starts a new BackgroundScanThread for the same activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanRestartListener implements DialogInterface.OnClickListener {
	
	BgScanRestartListener( BackgroundScanActivity backgroundscanactivity) {
		activity = backgroundscanactivity;
    }

	 public void onClick(DialogInterface dialog, int which) {
		 activity.confirmDialog.dismiss();
		 new BackgroundScanThread(activity).start();
    }

    final BackgroundScanActivity activity;

}
