package com.melvivio.nfilter;

import android.view.View;

public class AbClickListener implements View.OnClickListener {

    @Override
    public void onClick(View paramView) {
        this.owner.onCancel();
    }

    public final AlphaKeyboard owner;

    public AbClickListener(AlphaKeyboard keypad) {
        this.owner = keypad;
    }
}
