/*
 * Retry-button handler: it follows the same steps as the cancel handler, except that the result
 * code is 1220; it also records a user close with reason 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;
    BackgroundScanRetryListener(BackgroundScanActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        activity.setResult(1220);
        activity.userClosed = true;
        BackgroundScanActivity.closeReason = 1;
    }
}
