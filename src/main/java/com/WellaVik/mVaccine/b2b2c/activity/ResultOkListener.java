/*
 * Holds a ResultDialogHost and acts on the activity in its activity field. The dialog closes
 * first, then the result is set and the activity is finished.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

/** Sets result 1200 on the host activity and finishes it. */
final class ResultOkListener implements DialogInterface.OnClickListener {
    final ResultDialogHost activity;

    ResultOkListener(ResultDialogHost activity) {
	this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.activity.setResult(1200);
        activity.activity.finish();
    }
}
