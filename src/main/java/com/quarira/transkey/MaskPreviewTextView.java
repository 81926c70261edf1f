package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

class MaskPreviewTextView extends TextView {
	MaskPreviewTextView(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
