/*
 * On click, re-applies the keyboard's current key order to its layout, then notifies the
 * keyboard's listeners with the value 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DelayedClickListener implements View.OnClickListener {
    public final AlphaKeyboard target;

    public DelayedClickListener(AlphaKeyboard fragment) {
        this.target = fragment;
    }

    @Override
    public void onClick(View v) {
        AlphaKeyboard keyboard = this.target;
        AlphaKeyboard.applyKeyLayoutOf(keyboard, AlphaKeyboard.getKeyOrder(keyboard));
        AlphaKeyboard.notifyListenersOf(this.target, 1000L);
    }
}
