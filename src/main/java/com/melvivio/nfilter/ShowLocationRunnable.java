/*
 * Reads the status view's position in its window and shows the keypad layout with a background,
 * using the sizer's key height and the view's vertical coordinate.
 */
package com.melvivio.nfilter;

import com.melvivio.nfilter.util.SecurityHelper;

public class ShowLocationRunnable implements Runnable {

    public final NFilterSerialNum owner;

    public ShowLocationRunnable(NFilterSerialNum outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        // getLocationInWindow fills x at index 0 and y at index 1; only y is used.
        int[] location = new int[2];
        NFilterSerialNum.getStatusView(owner).getLocationInWindow(location);
        NFilterSerialNum.getKeypad(owner).showLayoutWithBackground(SecurityHelper.xorDecode(""), NFilterSerialNum.getSizer(owner).getKeyHeight(), location[1]);
    }
}
