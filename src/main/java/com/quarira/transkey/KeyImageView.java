package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class KeyImageView extends ImageView {
	KeyImageView(TransKeyCtrl ctrl, Context context) {
		super(context);
	}
}
