/*
 * Dismisses the dialog, finishes BackgroundScan with result code 0x4ba (1210), and sets the static
 * BackgroundScanActivity.scanState, which is shared at class level, to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanExitListener implements DialogInterface.OnClickListener {

	BgScanExitListener( BackgroundScan backgroundscan) {
		scan = backgroundscan;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
		scan.finish();
		scan.finishWithResult(0x4ba);
        BackgroundScanActivity.scanState = 1;
    }

    final BackgroundScan scan;

}
