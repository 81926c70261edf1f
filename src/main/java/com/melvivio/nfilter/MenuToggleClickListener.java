/*
 * Click listener that asks KeypadLayout for a new random digit order and applies it, passing true
 * as the third argument.
 */
package com.melvivio.nfilter;

import android.view.View;

public class MenuToggleClickListener implements View.OnClickListener {
    public final KeypadLayout owner;

    public MenuToggleClickListener(KeypadLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadLayout.setDigits(this.owner, KeypadLayout.getRandomDigits(this.owner), true);
    }
}
