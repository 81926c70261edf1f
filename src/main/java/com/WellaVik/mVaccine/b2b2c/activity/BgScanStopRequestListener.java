/*
 * Stop request handler: it closes confirmDialog, stops the scanner if one exists, and posts
 * message 0x61 (97) to the activity's handler, which handles it on that handler's looper.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanStopRequestListener implements DialogInterface.OnClickListener {


	BgScanStopRequestListener( BackgroundScanActivity backgroundscanactivity) {
		activity = backgroundscanactivity;
    }


	 public void onClick(DialogInterface dialog, int which) {
		activity.confirmDialog.dismiss();
		if(activity.scanner != null)
			activity.scanner.stop();
		activity.handler.sendEmptyMessage(0x61);
    }


	final BackgroundScanActivity activity;

}
