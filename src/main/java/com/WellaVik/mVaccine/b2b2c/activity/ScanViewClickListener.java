/*
 * Click handler that shows the exit dialog only while the scanner is running and no stop has been
 * requested; other clicks do nothing.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanViewClickListener implements View.OnClickListener {
    final ScanActivity activity;
    ScanViewClickListener(ScanActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        if ((activity.scannerRunning) && (!activity.stopRequested))
            activity.showExitDialog();
    }
}
