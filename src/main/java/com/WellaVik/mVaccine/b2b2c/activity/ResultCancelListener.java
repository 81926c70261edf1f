/*
 * Cancel handler for a result dialog: through the host's activity it sets result code 1210 and
 * scanState 1, and it leaves the activity open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCancelListener implements DialogInterface.OnClickListener {
    final ResultDialogHost host;
    ResultCancelListener(ResultDialogHost host) { this.host = host; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        host.activity.setResult(1210);
        host.activity.scanState = 1;
    }
}
