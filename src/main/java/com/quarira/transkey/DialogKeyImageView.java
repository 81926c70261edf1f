package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class DialogKeyImageView extends ImageView {
	DialogKeyImageView(TransKeyDialog keypad, Context context) {
		super(context);
	}
}
