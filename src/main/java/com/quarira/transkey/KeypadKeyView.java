package com.quarira.transkey;

import android.content.Context;

public class KeypadKeyView extends KeyButton {
	public KeypadKeyView(Context context, int keyId) {
		super(context, keyId);
	}
}
