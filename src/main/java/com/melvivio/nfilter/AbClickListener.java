package com.melvivio.nfilter;

import android.view.View;

public class AbClickListener implements View.OnClickListener {

    @Override
    public void onClick(View paramView) {
        this.owner.onCancel();
    }

    public final BaseKeypadView owner;

    public AbClickListener(BaseKeypadView keypad) {
        this.owner = keypad;
    }
}
