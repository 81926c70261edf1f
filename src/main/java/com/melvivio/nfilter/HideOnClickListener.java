/*
 * Click listener that hides AlphaKeyboard's keypad layout and then notifies that keyboard's
 * listeners with a fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {
    public final AlphaKeyboard owner;

    public HideOnClickListener(AlphaKeyboard owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        // GONE removes the layout from the layout pass as well as from view, so the space it took
        // is freed.
        AlphaKeyboard.getKeypadLayout(this.owner).setVisibility(View.GONE);
        AlphaKeyboard.notifyListenersOf(this.owner, 203009789166367937L);
    }
}
