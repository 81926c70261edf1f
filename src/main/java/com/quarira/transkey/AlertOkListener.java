package com.quarira.transkey;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
	private final TransKeyCtrl ctrl;

	AlertOkListener(TransKeyCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
