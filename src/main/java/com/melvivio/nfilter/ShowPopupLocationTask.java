/*
 * Runnable that reads where NFilterChar's keypad view sits on screen. It passes that vertical
 * position and the session's key height to the keyboard view's configure method.
 */
package com.melvivio.nfilter;

public class ShowPopupLocationTask implements Runnable {
    public final NFilterChar owner;

    public ShowPopupLocationTask(NFilterChar owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // getLocationOnScreen fills index 0 with x and index 1 with y. Only y is used, and it is
        // meaningful only after the view has been laid out.
        int[] location = new int[2];
        NFilterChar.getKeypadViewOf(this.owner).getLocationOnScreen(location);
        NFilterChar.getKeyboardViewOf(this.owner).configure(KeypadLayoutHelper.xorDecode(""), NFilterChar.getSessionOf(this.owner).getKeyHeight(), location[1]);
    }
}
