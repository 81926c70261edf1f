/*
 * Confirm button on a BackgroundScanActivity dialog that passes control to the activity's stopScan
 * method; this listener does not dismiss the dialog or set a result itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanStopConfirmListener implements DialogInterface.OnClickListener {
	BgScanStopConfirmListener(BackgroundScanActivity backgroundscanactivity) {
        activity = backgroundscanactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.stopScan();
    }

    final BackgroundScanActivity activity;
}
