/*
 * Click handler that passes the clicked view and the array given at construction to SecureKeypad's
 * key-press handling. The array is stored as given, so later changes to it show up on the next
 * click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SecureKeypadKeyClickListener implements View.OnClickListener {

    public final int[] values;
    public final SecureKeypad owner;

    public SecureKeypadKeyClickListener(SecureKeypad keypad, int[] values) {
        this.owner = keypad;
        this.values = values;
    }

    @Override
    public void onClick(View paramView) {
        SecureKeypad.callKeyPressed(this.owner, paramView, this.values);
    }
}
