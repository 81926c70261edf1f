/*
 * Click listener that passes its keypad view and a fixed constant to KeypadView.applyMode.
 */
package com.melvivio.nfilter;

import android.view.View;

/**
 * 키패드 클릭 리스너
 *
 */
public class ClearClickListener implements View.OnClickListener {
	public final KeypadView owner;

	public ClearClickListener(KeypadView view) {
		this.owner = view;
	}

	public void onClick(View v) {
		KeypadView.applyMode(owner, -339311549335331991l);
	}

}
