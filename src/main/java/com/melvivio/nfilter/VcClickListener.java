package com.melvivio.nfilter;

import android.view.View;

public class VcClickListener implements View.OnClickListener {

    public final KeypadView2 owner;
    public VcClickListener(KeypadView2 keypadView) {
        this.owner = keypadView;
    }

    @Override
    public void onClick(View paramView) {
        KeypadView2.updateButtonsStatic(
            this.owner, KeypadView2.getShuffledIndices(this.owner), true);

        KeypadView2.notifyListenersStatic(this.owner, 1000L);
    }
}
