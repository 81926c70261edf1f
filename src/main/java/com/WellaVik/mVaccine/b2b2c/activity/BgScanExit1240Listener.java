/*
 * Exits the app from a BackgroundScan dialog: exitApp runs first, then the dialog is dismissed and
 * the screen finishes with result code 0x4d8 (1240).
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanExit1240Listener implements DialogInterface.OnClickListener {
	BgScanExit1240Listener(BackgroundScan backgroundscan) {
        scan = backgroundscan;
    }
	
	public void onClick(DialogInterface dialog, int witch) {
		scan.exitApp();
		dialog.dismiss();
		scan.finishWithResult(0x4d8);
		scan.finish();
	}
	
	final BackgroundScan scan;
	
}
