/*
 * Gesture listener for the keypad view that consumes nothing. Each callback either has an empty
 * body or returns false, so no gesture is ever reported as handled.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 가상키패드 제스처 리스너 (모든 제스처를 처리하지 않음)
 */
public class ScreenGestureListener implements GestureDetector.OnGestureListener {
	/**
	 * 가상키패드 객체
	 */
	public final NFilterKeypadView owner;

	/**
	 * The owner is stored, but none of the callbacks read it.
	 */
	public ScreenGestureListener(NFilterKeypadView view) {
		owner = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 가상 키패드 터치 시
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

}
