/*
 * Click listener that first dismisses the host keypad view's popups, then notifies its listeners
 * with a fixed long code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SettingsClickListener implements View.OnClickListener {
    public final NFilterKeypadView host;

    public SettingsClickListener(NFilterKeypadView nfilterkeypadview) {
        host = nfilterkeypadview;
    }

    public void onClick(View view) {
        NFilterKeypadView.dismissPopupsStatic(host);
        NFilterKeypadView.notifyListenersStatic(host, -5743565934200411539L);
    }
}
