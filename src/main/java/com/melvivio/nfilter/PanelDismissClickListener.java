/*
 * Click listener that hides NFilterKeypadView's container with GONE and then notifies its
 * listeners with a fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PanelDismissClickListener implements View.OnClickListener {
    public final NFilterKeypadView owner;

    public PanelDismissClickListener(NFilterKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.getContainer(this.owner).setVisibility(View.GONE);
        NFilterKeypadView.notifyListenersStatic(this.owner, 203009789166367937L);
    }
}
