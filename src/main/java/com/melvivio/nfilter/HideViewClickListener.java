/*
 * Click handler that hides KeypadLayout's root view with GONE and then signals the layout through
 * dispatchFocus with the same fixed code DoHideClickListener sends.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener implements View.OnClickListener {

    public final KeypadLayout owner;

    public HideViewClickListener(KeypadLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadLayout.getRootView(this.owner)
                .setVisibility(View.GONE);
        KeypadLayout.dispatchFocus(this.owner, 203009789166367937L);
    }
}
