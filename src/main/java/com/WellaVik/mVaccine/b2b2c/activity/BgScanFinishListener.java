/*
 * Completes a BackgroundScan run: it records result code 0x4b0 (1200) before dismissing the dialog
 * and finishing, then calls exitApp and cancels the notification posted under Global.MESSAGE_ID.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanFinishListener implements DialogInterface.OnClickListener {

	BgScanFinishListener(BackgroundScan backgroundscan) {
        scan = backgroundscan;
    }

    public void onClick(DialogInterface dialog, int witch) {
		scan.finishWithResult(0x4b0);
    	dialog.dismiss();
		scan.finish();
		scan.exitApp();
        com.WellaVik.mVaccine.b2b2c.util.NotificationHelper.cancel(scan.getApplicationContext(), com.WellaVik.mVaccine.b2b2c.util.Global.MESSAGE_ID);
    }

    final BackgroundScan scan;

}
