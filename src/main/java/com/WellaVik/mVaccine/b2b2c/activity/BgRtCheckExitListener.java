/*
 * Exit-button handler for the BgRtCheck screen: it dismisses the dialog, sets result code 1200 and
 * finishes the screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckExitListener implements DialogInterface.OnClickListener {
    final BgRtCheck check;
    BgRtCheckExitListener(BgRtCheck check) { this.check = check; }
    @Override public void onClick(DialogInterface d, int i) {
        d.dismiss();
        check.setResult(1200);
        check.finish();
    }
}
