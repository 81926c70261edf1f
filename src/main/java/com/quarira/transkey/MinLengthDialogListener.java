package com.quarira.transkey;

import android.content.DialogInterface;

class MinLengthDialogListener implements DialogInterface.OnClickListener {
	private final TransKeyDialog keypad;

	MinLengthDialogListener(TransKeyDialog keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
