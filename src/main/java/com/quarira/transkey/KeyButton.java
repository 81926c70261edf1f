package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageButton;

// a key of the keypad: its code and where it lies on the keypad
public class KeyButton extends ImageButton {
	public int keyId;
	public int keyCode;
	public int charCode;
	public int left, top, right, bottom;
	public int centerX, centerY;
	public int row, column, line;
	// where the key's popup stands: 0 the first column, 10 the last, others centred
	public int alignment;
	public int ballonX, ballonY;

	public KeyButton(Context context, int keyId) {
		super(context);
		this.keyId = keyId;
	}

	public void setInfo(int keyCode, int left, int top, int width, int height, int row, int column) {
		this.keyCode = keyCode;
		this.charCode = keyCode;
		this.left = left;
		this.top = top;
		this.right = left + width;
		this.bottom = top + height;
		this.centerX = left + width / 2;
		this.centerY = top + height / 2;
		this.row = this.line = row;
		this.column = this.alignment = column;
	}

	public void setBallonPos(int x, int y) {
		this.ballonX = x;
		this.ballonY = y;
	}
}
