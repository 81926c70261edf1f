/*
 * Dismisses the dialog, sets result code 0x4ba (1210) on the BgRtCheck activity and finishes it,
 * without calling exitApp or moving the task back.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckResult1210Listener implements DialogInterface.OnClickListener {
	BgRtCheckResult1210Listener(BgRtCheck bgrtcheck) {
        check = bgrtcheck;
    }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		check.setResult(0x4ba);
		check.finish();
	}

	final BgRtCheck check;
	

}
