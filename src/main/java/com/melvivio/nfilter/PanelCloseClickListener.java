/*
 * Click listener that hides KeyLabelsAlt's root layout with GONE and then notifies its listeners
 * with a fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PanelCloseClickListener implements View.OnClickListener {
    public final KeyLabelsAlt owner;

    public PanelCloseClickListener(KeyLabelsAlt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeyLabelsAlt.getRootLayout(this.owner).setVisibility(View.GONE);
        KeyLabelsAlt.notifyListenersStatic(this.owner, 203009789166367937L);
    }
}
