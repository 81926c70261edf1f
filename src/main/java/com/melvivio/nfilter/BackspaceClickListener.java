/*
 * On click, first dismisses the owning keypad view's popups, then calls its onCancel, so popups
 * are closed before the entered input shrinks.
 */
package com.melvivio.nfilter;

import android.view.View;

public class BackspaceClickListener implements View.OnClickListener {

    public final NFilterKeypadView owner;

    public BackspaceClickListener(NFilterKeypadView outer) {
        this.owner = outer;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.dismissPopupsStatic(owner);
        owner.onCancel();
    }
}
