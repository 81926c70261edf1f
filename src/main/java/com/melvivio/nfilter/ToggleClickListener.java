package com.melvivio.nfilter;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final KeypadView2 panel;

    public ToggleClickListener(KeypadView2 keypadview2) {
        panel = keypadview2;
    }

    public void onClick(View view) {
        KeypadView2.updateButtonsStatic(panel, KeypadView2.getShuffledIndices(panel), true);
    }
}
