package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class KeyImageView2 extends ImageView {
	KeyImageView2(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
