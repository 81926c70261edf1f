/*
 * Button handler that closes the dialog, sets result 1250 on the BackgroundScanActivity and raises
 * its finishedFlag before calling finish. The flag is therefore already true when finishing
 * begins.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanFinishListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanFinishListener(BackgroundScanActivity backgroundScanActivity) {
	this.activity = backgroundScanActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1250);
        activity.finishedFlag = true;
        activity.finish();
    }
}
