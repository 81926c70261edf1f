package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {
    public final KeypadView2 panel;

    public ResetClickListener(KeypadView2 keypadview2) {
        panel = keypadview2;
    }

    public void onClick(View view) {
        panel.onCancel();
    }
}
