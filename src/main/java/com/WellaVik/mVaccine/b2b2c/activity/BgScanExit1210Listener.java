/*
 * Exit handler on the BackgroundScan screen that goes further than the stop handler. After passing
 * 1210 to finishWithResult and finishing, it calls exitApp, records close reason 2 and cancels the
 * MESSAGE_ID notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

final class BgScanExit1210Listener implements DialogInterface.OnClickListener {
    final BackgroundScan scan;
    BgScanExit1210Listener(BackgroundScan scan) { this.scan = scan; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        scan.finishWithResult(1210);
        scan.finish();
        scan.exitApp();
        BackgroundScanActivity.closeReason = 2;
        NotificationHelper.cancel(scan.getApplicationContext(), Global.MESSAGE_ID);
    }
}
