package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

class KeyDotView extends TextView {
	KeyDotView(TransKeyCtrl ctrl, Context context) {
		super(context);
	}
}
