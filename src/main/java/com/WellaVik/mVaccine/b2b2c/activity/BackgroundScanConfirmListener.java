/*
 * Confirm-button handler for a background scan dialog: it returns result code 1100 and finishes
 * the activity. When the activity's launch mode equals a decoded constant, it also cancels the two
 * notifications with the Global ids MESSAGE_ID and MESSAGE_ID1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ConfigText;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.SystemText;

final class BackgroundScanConfirmListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;
    BackgroundScanConfirmListener(BackgroundScanActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface d, int i) {
        activity.setResult(1100);
        if (Global.debug) {
            final String tag = BackgroundScanActivity.TAG;
            new StringBuilder().insert(0, SystemText.decode("")).append(CommonUtil.isRun).toString();
        }
        activity.finish();
        if (ConfigText.decode("").equals(activity.launchMode)) {
            // This runs after finish() because finish only schedules teardown, so the activity can
            // still provide a system service here. The manager is also stored on the activity.
            activity.notificationManager = (NotificationManager) activity.getSystemService(SystemText.decode(""));
            activity.notificationManager.cancel(Global.MESSAGE_ID);
            activity.notificationManager.cancel(Global.MESSAGE_ID1);
        }
    }
}
