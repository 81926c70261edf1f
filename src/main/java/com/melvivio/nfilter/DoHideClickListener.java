/*
 * Click handler that hides KeypadView's root group with GONE, so it takes no layout space, and
 * then notifies the keypad's listeners with a fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DoHideClickListener implements View.OnClickListener {

    public final KeypadView owner;

    public DoHideClickListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadView.getRootGroup(this.owner)
                .setVisibility(View.GONE);
        KeypadView.notifyListeners(this.owner,
                203009789166367937L);
    }
}
