/*
 * Button handler for BackgroundScan's type-1250 dialog. It closes the dialog, sets and reports
 * result 1250 through finishWithResult, then finishes the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanDoneListener implements DialogInterface.OnClickListener {
    final BackgroundScan activity;

    BackgroundScanDoneListener(BackgroundScan backgroundScan) {
	this.activity = backgroundScan;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.finishWithResult(1250);
        activity.finish();
    }
}
