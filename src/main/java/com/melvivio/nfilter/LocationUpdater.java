/*
 * Runnable that reads the keypad view's position in its window and passes the y value, with the
 * session's key height, to the keyboard view's configure call.
 */
package com.melvivio.nfilter;

public class LocationUpdater implements Runnable {
    public final NFilterChar owner;

    public LocationUpdater(NFilterChar chr) {
        this.owner = chr;
    }

    @Override
    public void run() {
        int[] location = new int[2];

        NFilterChar.getKeypadViewOf(owner).getLocationInWindow(location);
        NFilterChar.getKeyboardViewOf(owner).configure(CryptoHelper.decodeString(""), NFilterChar.getSessionOf(owner).getKeyHeight(), location[1]);
    }
}
