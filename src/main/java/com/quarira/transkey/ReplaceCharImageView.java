package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class ReplaceCharImageView extends ImageView {
	ReplaceCharImageView(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
