/*
 * Dialog button handler that closes the dialog, sets and reports result 1220 on the BgRtCheck
 * activity, then finishes it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckCloseListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    BgRtCheckCloseListener(BgRtCheck check) {
	this.activity = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.setResult(1220);
        activity.reportResult(1220);
        activity.finish();
    }
}
