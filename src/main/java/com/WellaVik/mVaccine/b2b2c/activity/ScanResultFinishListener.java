/*
 * Finish handler for a result dialog: through the host it sets result code 1240 and finishes the
 * activity, whereas the cancel handler leaves it open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanResultFinishListener implements DialogInterface.OnClickListener {
    final ResultDialogHost host;
    ScanResultFinishListener(ResultDialogHost host) { this.host = host; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        host.activity.setResult(1240);
        host.activity.finish();
    }
}
