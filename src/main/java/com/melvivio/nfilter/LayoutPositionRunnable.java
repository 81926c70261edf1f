/*
 * Places the owner keypad's tip layout 27% down the screen plus the status bar height, then makes
 * it visible. For example, a 2000 px screen with a 60 px bar gives top 540 + 60 = 600.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.LinearLayout;

public class LayoutPositionRunnable implements Runnable {
    public final SecureKeypad owner;

    public LayoutPositionRunnable(SecureKeypad securekeypad) {
        owner = securekeypad;
    }

    public void run() {
        SecureKeypad.getTipLayout(owner).setTop((int) (
                (double) SecureKeypad.getScreenHeight(owner)
                        * 0.27D
                        + (double) SecureKeypad.getStatusBarHeight(owner)));
        SecureKeypad.getTipLayout(owner).setVisibility(View.VISIBLE);
    }
}
