/*
 * Click listener that passes one fixed long constant to KeypadLayout.dispatchFocus for its layout;
 * the constant differs from the one LongValueClickListener uses.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ValueClickListener implements View.OnClickListener {
    public final KeypadLayout keypadLayout;

    public ValueClickListener(KeypadLayout keypadLayout) {
        this.keypadLayout = keypadLayout;
    }

    @Override
    public void onClick(View v) {
        KeypadLayout.dispatchFocus(this.keypadLayout, 660169175562888022L);
    }
}
