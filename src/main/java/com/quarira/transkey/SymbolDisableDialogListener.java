package com.quarira.transkey;

import android.content.DialogInterface;

class SymbolDisableDialogListener implements DialogInterface.OnClickListener {
	private final TransKeyDialog keypad;

	SymbolDisableDialogListener(TransKeyDialog keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
