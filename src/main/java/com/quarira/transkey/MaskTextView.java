package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

class MaskTextView extends TextView {
	MaskTextView(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
