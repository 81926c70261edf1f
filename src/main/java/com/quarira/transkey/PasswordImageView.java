package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class PasswordImageView extends ImageView {
	PasswordImageView(TransKeyCtrl ctrl, Context context) {
		super(context);
	}
}
