/*
 * Reads where an NFilterNum's anchor view sits in its window and asks its keypad view to lay out a
 * message at that height, using the helper's key height.
 */
package com.melvivio.nfilter;

public class NFilterPositionUpdater implements Runnable {
    public final NFilterNum nFilterNum;

    public NFilterPositionUpdater(NFilterNum nFilterNum) {
        this.nFilterNum = nFilterNum;
    }

    @Override // java.lang.Runnable
    public void run() {
        // getLocationInWindow fills index 0 with x and index 1 with y; only the y coordinate is
        // passed on.
        int[] iArr = new int[2];
        NFilterNum.getAnchorView(this.nFilterNum).getLocationInWindow(iArr);
        NFilterNum.getKeypadView(this.nFilterNum).layoutForMessage(SecureKeyBuffer.xorDecode(""), NFilterNum.getKeypadHelper(this.nFilterNum).getKeyHeight(), iArr[1]);
    }
}
