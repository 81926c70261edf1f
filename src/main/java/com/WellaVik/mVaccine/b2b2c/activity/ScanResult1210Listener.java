/*
 * Through the ResultDialogHost, it dismisses the dialog, sets result code 0x4ba (1210), finishes
 * the host activity, and then sets its scanState to 2.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanResult1210Listener implements android.content.DialogInterface.OnClickListener {

	ScanResult1210Listener(ResultDialogHost resultDialogHost) {
		host = resultDialogHost;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.activity.setResult(0x4ba);
		host.activity.finish();
		host.activity.scanState = 2;
	}

	final ResultDialogHost host;
}
