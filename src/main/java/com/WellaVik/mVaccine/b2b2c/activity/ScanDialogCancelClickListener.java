/*
 * Cancel button that sets dialogCancelled on the host activity, dismisses its activeDialog, then
 * clears that field so no open dialog stays referenced.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanDialogCancelClickListener implements android.view.View.OnClickListener {

	ScanDialogCancelClickListener(ResultDialogHost resultDialogHost) {
        host = resultDialogHost;
    }

    public void onClick(View v) {
    	host.activity.dialogCancelled = true;
        host.activity.activeDialog.dismiss();
        host.activity.activeDialog = null;
    }

    final ResultDialogHost host;
}
