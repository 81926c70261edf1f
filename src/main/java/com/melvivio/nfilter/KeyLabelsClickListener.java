package com.melvivio.nfilter;

import android.view.View;

public class KeyLabelsClickListener implements View.OnClickListener {

    public final int[] order;
    public final KeyLabelsAlt owner;

    public KeyLabelsClickListener(KeyLabelsAlt keypad, int[] order) {
        this.owner = keypad;
        this.order = order;
    }

    @Override
    public void onClick(View paramView) {
        KeyLabelsAlt.onKeyPressedStatic(this.owner, paramView, this.order);
    }
}
