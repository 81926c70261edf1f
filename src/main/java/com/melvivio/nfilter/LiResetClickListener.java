/*
 * Click handler that closes NFilterKeypadView's popups and moves the keypad to a fixed state code
 * with the flag true. It then notifies listeners with code 1000, the same code VcClickListener
 * sends.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LiResetClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        NFilterKeypadView.dismissPopupsStatic(this.owner);
        NFilterKeypadView.transitionStatic(this.owner, -339311549335331991L, true);
        NFilterKeypadView.notifyListenersStatic(this.owner, 1000L);
    }

    public final NFilterKeypadView owner;

    public LiResetClickListener(NFilterKeypadView keypadView) {
        this.owner = keypadView;
    }
}
