package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

class PasswordDotView extends TextView {
	PasswordDotView(TransKeyCtrl ctrl, Context context) {
		super(context);
	}
}
