/*
 * Dismisses the dialog, sets result code 0x4c4 (1220) and sets scanState to 1; finish is never
 * called, so the activity stays open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanResult1220Listener implements android.content.DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.activity.setResult(0x4c4);
		host.activity.scanState = 1;
	}

	ScanResult1220Listener(ResultDialogHost resultDialogHost) {
		host = resultDialogHost;
	}

	final ResultDialogHost host;
}
