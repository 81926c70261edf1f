package com.quarira.transkey;

import android.content.DialogInterface;

class AlertDoneListener implements DialogInterface.OnClickListener {
	private final TransKeyCtrl ctrl;

	AlertDoneListener(TransKeyCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
