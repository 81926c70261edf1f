/*
 * Opens NFilter's keypad when a bound view gains focus. The keypad settings captured at
 * construction are passed to NFilter.showKeypad unchanged. An ignore flag on the owner can
 * suppress the opening once.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FilterFocusChangeListener implements View.OnFocusChangeListener {
    public final NFilter owner;
    public final int typeA;
    public final String hintA;
    public final int typeB;
    public final String hintB;
    public final String hintC;
    public final int typeC;
    public final int typeD;

    public FilterFocusChangeListener(NFilter filter, int typeA2, String hintA2, int typeB2, String hintB2, String hintC2, int typeC2, int typeD2) {
        this.owner = filter;
        this.typeA = typeA2;
        this.hintA = hintA2;
        this.typeB = typeB2;
        this.hintB = hintB2;
        this.hintC = hintC2;
        this.typeC = typeC2;
        this.typeD = typeD2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !NFilter.isFocusIgnored(this.owner)) {
            // typeB is turned into its decimal string here. The remaining arguments are fixed:
            // true, false, 1.
            NFilter.showKeypad(this.owner, v, this.typeA, this.hintA, "" + this.typeB, this.hintB, this.hintC, this.typeC, true, false, 1, this.typeD);
        }
        NFilter.setFocusIgnored(this.owner, false);
    }
}
