/*
 * Dismisses the dialog, then sets result code 0x4b0 (1200) on the host's activity and finishes it,
 * the same steps as ResultCode1200Listener.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanResultCodeListener implements android.content.DialogInterface.OnClickListener {

	ScanResultCodeListener(ResultDialogHost resultDialogHost) {
		host = resultDialogHost;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.activity.setResult(0x4b0);
		host.activity.finish();
	}

	final ResultDialogHost host;
}
