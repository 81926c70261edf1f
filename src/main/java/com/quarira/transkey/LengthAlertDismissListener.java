package com.quarira.transkey;

import android.content.DialogInterface;

class LengthAlertDismissListener implements DialogInterface.OnClickListener {
	private final TransKeyCtrl ctrl;

	LengthAlertDismissListener(TransKeyCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
