/*
 * Resume-button handler: it dismisses the dialog and sets the activity's dialogConfirmed flag, but
 * sets no result and does not finish the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanResumeListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;
    BackgroundScanResumeListener(BackgroundScanActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface d, int i) { d.dismiss(); activity.dialogConfirmed = true; }
}
