/*
 * Runs the same steps as BgScanOkDismissListener (dismiss, result 0x4b0 (1200), closedByDialog set
 * to true, finish), then cancels the Global.MESSAGE_ID notification through the application
 * context, which outlives the finishing activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgScanOkListener implements DialogInterface.OnClickListener {

	BgScanOkListener( BackgroundScanActivity backgroundscanactivity) {
		activity = backgroundscanactivity;
	}


	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(0x4b0);
		activity.closedByDialog = true;
		activity.finish();
		com.WellaVik.mVaccine.b2b2c.util.NotificationHelper.cancel(activity.getApplicationContext(), com.WellaVik.mVaccine.b2b2c.util.Global.MESSAGE_ID);
	}

	final BackgroundScanActivity activity;
	
}
