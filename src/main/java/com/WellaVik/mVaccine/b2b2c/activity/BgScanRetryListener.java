/*
 * Retry handler that only calls BackgroundScan.startResultLog; it neither dismisses the dialog nor
 * sets a result code.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanRetryListener implements android.content.DialogInterface.OnClickListener{

	BgScanRetryListener( BackgroundScan backgroundscan) {
        scan = backgroundscan;
    }

    public void onClick(DialogInterface dialog, int witch)  {
    	scan.startResultLog();
    }

    final BackgroundScan scan;

}
