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
        NFilterChar.getKeyboardViewOf(owner).showPopup(CryptoHelper.decodeString(""), NFilterChar.getSessionOf(owner).getHorizontalPosition(), location[1]);
    }
}
