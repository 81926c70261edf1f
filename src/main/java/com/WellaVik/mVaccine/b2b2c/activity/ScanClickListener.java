package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/** Click handler for ScanActivity; shows the exit dialog while a scan is running. */
final class ScanClickListener implements View.OnClickListener {
    final ScanActivity activity;

    ScanClickListener(ScanActivity scanActivity) {
	this.activity = scanActivity;
    }

    @Override
        public void onClick(View v) {
        if (activity.scannerRunning && !activity.stopRequested) {
            activity.showExitDialog();
        }
    }
}
