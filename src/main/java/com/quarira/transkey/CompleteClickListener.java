package com.quarira.transkey;

import android.view.View;

// the done button acts as the keypad's done key
class CompleteClickListener implements View.OnClickListener {
	private final TransKeyDialog keypad;

	CompleteClickListener(TransKeyDialog keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		KeyButton key = new KeyButton(v.getContext(), -5);
		key.keyCode = -5;
		keypad.onKey(key);
	}
}
