package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

class KeyPreviewView extends ImageView {
	KeyPreviewView(TransKeyCtrl ctrl, Context context) {
		super(context);
	}
}
