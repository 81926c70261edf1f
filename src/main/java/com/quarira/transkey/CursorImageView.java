package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class CursorImageView extends ImageView {
	CursorImageView(Context context) {
		super(context);
	}
}
