/*
 * Exits from a BgRtCheck dialog the same way as the 1210 exit handler, but uses result code 0x4b0
 * (1200) for both setResult and finishWithResult.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckResult1200Listener implements DialogInterface.OnClickListener {

	BgRtCheckResult1200Listener(BgRtCheck bgrtcheck) {
		check = bgrtcheck;
	}

	public void onClick(DialogInterface dialog, int which) {
		check.exitApp();
		dialog.dismiss();
		check.setResult(0x4b0);
		check.finish();
		check.moveTaskToBack(true);
		check.finishWithResult(0x4b0);
		check.finish();
	}

	final BgRtCheck check;
	

}
