/*
 * Click listener that passes one fixed long constant to KeypadLayout.dispatchFocus for its layout;
 * ValueClickListener does the same with a different constant.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LongValueClickListener implements View.OnClickListener {
    public final KeypadLayout keypadLayout;

    public LongValueClickListener(KeypadLayout keypadLayout) {
        this.keypadLayout = keypadLayout;
    }

    @Override
    public void onClick(View v) {
        KeypadLayout.dispatchFocus(this.keypadLayout, 7265331176354107495L);
    }
}
