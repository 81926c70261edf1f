/*
 * Holds a ResultDialogHost and reaches the real activity through its activity field. The dialog is
 * dismissed before the result is set and the activity finished.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

/** Sets result 1250 on the host activity and finishes it. */
final class ResultDoneListener implements DialogInterface.OnClickListener {
    final ResultDialogHost activity;

    ResultDoneListener(ResultDialogHost activity) {
	this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.activity.setResult(1250);
        activity.activity.finish();
    }
}
