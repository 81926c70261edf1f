package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

/**
 * 암호 패드 내에서 마지막 Touch 중 마우스가 올라갈 때 제거한다
 *
 */
public class TouchTimeoutListener implements View.OnTouchListener {
	public final AlphaKeyboard owner;

	public TouchTimeoutListener(AlphaKeyboard keyboard) {
		owner = keyboard;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.handler.removeMessages(0);
		}
		return false;
	}
}
