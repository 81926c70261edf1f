package com.melvivio.nfilter;

import android.view.View;

public class PanelCloseClickListener implements View.OnClickListener {
    public final KeypadView2 owner;

    public PanelCloseClickListener(KeypadView2 owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(View v) {
        KeypadView2.getRootLayout(this.owner).setVisibility(8);
        KeypadView2.notifyListenersStatic(this.owner, 203009789166367937L);
    }
}
