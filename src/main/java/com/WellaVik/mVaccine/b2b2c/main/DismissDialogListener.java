/*
 * Dialog button handler that only dismisses the dialog it belongs to; the click never uses the
 * stored activity.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	DismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
