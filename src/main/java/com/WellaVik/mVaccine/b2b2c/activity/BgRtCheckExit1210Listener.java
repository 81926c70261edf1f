/*
 * Closes the app from a BgRtCheck dialog: it calls exitApp, dismisses the dialog, records result
 * code 0x4ba (1210), then finishes the screen and moves its task to the back.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckExit1210Listener implements DialogInterface.OnClickListener {
	BgRtCheckExit1210Listener(BgRtCheck bgrtcheck) {
        check = bgrtcheck;
    }

    public void onClick(DialogInterface dialog, int which) {
    	check.exitApp();
        dialog.dismiss();
        check.setResult(0x4ba);
        check.finish();
		check.moveTaskToBack(true);
		check.finishWithResult(0x4ba);
    	check.finish();
    }

    final BgRtCheck check;

}
