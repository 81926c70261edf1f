/*
 * Runnable that finds NFilterNum's anchor view position in its window and has the keypad view lay
 * out using the helper's key height and the anchor's y value.
 */
package com.melvivio.nfilter;

public class NumLayoutTask implements Runnable {

    @Override
    public void run() {
        int[] location = new int[2];
        // getLocationInWindow fills x into location[0] and y into location[1]; only y is used.
        NFilterNum.getAnchorView(this.owner).getLocationInWindow(location);
        NFilterNum.getKeypadView(this.owner).layoutForMessage(FlagFileStore.decodeText(""),
                NFilterNum.getKeypadHelper(this.owner).getKeyHeight(), location[1]);
    }

    public final NFilterNum owner;

    public NumLayoutTask(NFilterNum num) {
        this.owner = num;
    }
}
