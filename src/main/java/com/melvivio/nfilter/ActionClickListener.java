/*
 * Handles a click by asking the owning AlphaKeyboard for its current key order and applying that
 * order back as its key layout.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

    public final AlphaKeyboard owner;

    public ActionClickListener(AlphaKeyboard outer) {
        this.owner = outer;
    }

    @Override
    public void onClick(View v) {
        AlphaKeyboard.applyKeyLayoutOf(owner, AlphaKeyboard.getKeyOrder(owner));
    }
}
