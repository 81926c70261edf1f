package com.quarira.transkey;

import android.content.DialogInterface;

class LengthAlertOkListener implements DialogInterface.OnClickListener {
	private final TransKeyCtrl ctrl;

	LengthAlertOkListener(TransKeyCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
