package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 대각선 스와이프 제스처 리스너
 *
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * 제스처에 사용될 최소 속도
	 */
	private static final int MIN_VELOCITY = 100;

	/**
	 * 제스처에 사용될 최소 거리
	 */
	private static final int MIN_DISTANCE = 100;

	/**
	 * 콜백 인터페이스
	 */
	public final NFilterGestureListener listener;

	private SwipeGestureListener(NFilterGestureListener listener) {
		this.listener = listener;
	}

	/*
	 * 스크린 터치 시 최초로 호출
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
	 */
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final float yDiff;
		final float xDiff;
		boolean result = false;

		try {
			// 제스처 축 정보
			yDiff = e2.getY() - e1.getY();
			xDiff = e2.getX() - e1.getX();

			// 오른쪽 아래에서 왼쪽 위로 이동
			if (xDiff < 0 && yDiff < 0) {
				if (Math.abs(xDiff) > MIN_DISTANCE
						&& Math.abs(yDiff) > MIN_DISTANCE
						&& Math.abs(velocityX) > MIN_VELOCITY
						&& Math.abs(velocityY) > MIN_VELOCITY) {

					result = listener.isSingleTap();
				}
			}

			// 왼쪽 위에서 오른쪽 아래로 이동
			if (xDiff > 0 && yDiff > 0) {
				if (Math.abs(xDiff) > MIN_DISTANCE
						&& Math.abs(yDiff) > MIN_DISTANCE
						&& Math.abs(velocityX) > MIN_VELOCITY
						&& Math.abs(velocityY) > MIN_VELOCITY) {

					result = listener.isShowPress();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public SwipeGestureListener(NFilterGestureListener listener, AccessMarker marker) {
		this(listener);
	}
}
