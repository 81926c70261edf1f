package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class InputImageView extends ImageView {
	InputImageView(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
