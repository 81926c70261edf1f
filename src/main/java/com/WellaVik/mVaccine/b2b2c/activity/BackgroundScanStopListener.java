/*
 * Stop-button handler for the BackgroundScan screen: it dismisses the dialog, passes 1220 to
 * finishWithResult, finishes the screen and records close reason 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanStopListener implements DialogInterface.OnClickListener {
    final BackgroundScan scan;
    BackgroundScanStopListener(BackgroundScan scan) { this.scan = scan; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        scan.finishWithResult(1220);
        scan.finish();
        BackgroundScanActivity.closeReason = 1;
    }
}
