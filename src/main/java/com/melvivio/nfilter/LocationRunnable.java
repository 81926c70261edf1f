/*
 * Shows the keypad layout with background at the status view's vertical window position, sized by
 * the sizer's key height.
 */
package com.melvivio.nfilter;

/**
 * 가상 키패드 위치를 표시한다
 *
 */
public class LocationRunnable implements Runnable {
	public final NFilterSerialNum owner;

	public LocationRunnable(NFilterSerialNum serialNum) {
		owner = serialNum;
	}

	public void run() {
		// getLocationInWindow fills x at index 0 and y at index 1. Only y is passed on.
		int[] location = new int[2];
		NFilterSerialNum.getStatusView(owner).getLocationInWindow(location);
		NFilterSerialNum.getKeypad(owner).showLayoutWithBackground(ViewUtils.decodeText(""), NFilterSerialNum.getSizer(owner).getKeyHeight(), location[1]);
	}
}
