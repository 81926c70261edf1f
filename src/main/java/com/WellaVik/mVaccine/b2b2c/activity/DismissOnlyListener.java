/*
 * Positive-button handler for the version dialog that only dismisses it; the stored
 * VersionInfoClickListener is kept but never read here.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class DismissOnlyListener implements android.content.DialogInterface.OnClickListener {

	DismissOnlyListener(VersionInfoClickListener versionInfoClickListener) {
		listener = versionInfoClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final VersionInfoClickListener listener;
}
