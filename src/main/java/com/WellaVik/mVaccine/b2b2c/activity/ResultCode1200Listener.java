/*
 * Through the ResultDialogHost, it dismisses the dialog, then sets result code 0x4b0 (1200) on the
 * host's activity and finishes that activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCode1200Listener implements DialogInterface.OnClickListener {

	ResultCode1200Listener(ResultDialogHost resultDialogHost) {
		host = resultDialogHost;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.activity.setResult(0x4b0);
		host.activity.finish();
	}

	final ResultDialogHost host;
}
