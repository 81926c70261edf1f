/*
 * Dismisses the dialog and sets the host activity's fullScan flag to true; nothing else happens,
 * so the activity stays open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanSkipDialogListener implements DialogInterface.OnClickListener {

	ScanSkipDialogListener(ResultDialogHost resultDialogHost) {
		host = resultDialogHost;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.activity.fullScan =  true;
	}

	final ResultDialogHost host;
}
