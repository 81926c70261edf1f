package com.quarira.transkey;

import android.view.View;

// the cancel button acts as the keypad's cancel key
class CancelClickListener implements View.OnClickListener {
	private final TransKeyDialog keypad;

	CancelClickListener(TransKeyDialog keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		KeyButton key = new KeyButton(v.getContext(), -10);
		key.keyCode = -10;
		keypad.onKey(key);
	}
}
