/*
 * Click handler that ignores the clicked view and forwards a fixed long value to
 * KeypadLayout.dispatchFocus for its bound keypad layout.
 */
package com.melvivio.nfilter;

import android.view.View;

public class NFilterClickListener implements View.OnClickListener {
    public final KeypadLayout keypadLayout;

    public NFilterClickListener(KeypadLayout keypadLayout) {
        this.keypadLayout = keypadLayout;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        KeypadLayout.dispatchFocus(this.keypadLayout, -5743565934200411539L);
    }
}
