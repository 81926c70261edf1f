/*
 * Click handler that closes NFilterKeypadView's popups before passing the clicked key view to the
 * keypad's key-press handling.
 */
package com.melvivio.nfilter;

import android.view.View;

public class NFilterKeyClickListener implements View.OnClickListener {

    public final NFilterKeypadView owner;

    public NFilterKeyClickListener(NFilterKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.dismissPopupsStatic(this.owner);
        NFilterKeypadView.onKeyPressedStatic(this.owner, v);
    }
}
