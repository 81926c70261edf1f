/*
 * Ends the BackgroundScan screen with result code 0x44c (1100) through finishWithResult and then
 * finish; the clicked dialog is not dismissed here.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanExit1100Listener implements DialogInterface.OnClickListener {

	BgScanExit1100Listener(BackgroundScan backgroundscan) {
        scan = backgroundscan;
    }

    public void onClick(DialogInterface dialog, int witch)
    {
        scan.finishWithResult(0x44c);
        scan.finish();
    }

    final BackgroundScan scan;
}
