package com.melvivio.nfilter;

public class ShowPopupLocationTask implements Runnable {
    public final NFilterChar owner;

    public ShowPopupLocationTask(NFilterChar owner2) {
        this.owner = owner2;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        NFilterChar.getKeypadViewOf(this.owner).getLocationOnScreen(location);
        NFilterChar.getKeyboardViewOf(this.owner).configure(KeypadLayoutHelper.xorDecode(""), NFilterChar.getSessionOf(this.owner).getKeyHeight(), location[1]);
    }
}
