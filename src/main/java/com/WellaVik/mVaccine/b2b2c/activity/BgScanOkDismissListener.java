/*
 * OK handler for a BackgroundScanActivity dialog: it dismisses the dialog, sets result code 0x4b0
 * (1200), sets closedByDialog to true before finish, and leaves the notification in place.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanOkDismissListener implements DialogInterface.OnClickListener {

	BgScanOkDismissListener( BackgroundScanActivity backgroundscanactivity) {
		activity = backgroundscanactivity;
	}


	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(0x4b0);
		activity.closedByDialog = true;
		activity.finish();
	}

	final BackgroundScanActivity activity;


}
