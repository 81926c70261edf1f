/*
 * Click handler that forwards any click to BaseKeypadView's onCancel, ignoring which view was
 * clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeypadCancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View paramView) {
        this.owner.onCancel();
    }

    public final BaseKeypadView owner;

    public KeypadCancelClickListener(BaseKeypadView keypad) {
        this.owner = keypad;
    }
}
