/*
 * Click listener that stores every argument of a keypad request at construction. On click, it
 * clears the filter's keypad-shown flag and asks the filter to show the keypad with those values.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ShowKeypadClickListener implements View.OnClickListener {
    public final NFilter filter;
    public final long timestamp;
    public final String label;
    public final int index;
    public final String text;
    public final String hint;
    public final int primaryCode;
    public final int secondaryCode;
    /**
     * The view passed to showKeypad, which can differ from the clicked view that is handed to
     * onClick.
     */
    public final View view;

    /**
     * dummyValue and encryptFlag are stored as primaryCode and secondaryCode and are passed on in
     * the same positions.
     */
    public ShowKeypadClickListener(NFilter nFilter, View view, long timestamp, String label, int index, String text, String hint, int dummyValue, int encryptFlag) {
        this.filter = nFilter;
        this.view = view;
        this.timestamp = timestamp;
        this.label = label;
        this.index = index;
        this.text = text;
        this.hint = hint;
        this.primaryCode = dummyValue;
        this.secondaryCode = encryptFlag;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        NFilter.setKeypadShown(this.filter, false);
        // The index is turned into its decimal string, so index 3 becomes "3". The two false flags
        // and the 1 are the same on every click.
        NFilter.showKeypad(this.filter, this.view, this.timestamp, this.label, new StringBuilder().insert(0, "").append(this.index).toString(), this.text, this.hint, this.primaryCode, false, false, 1, this.secondaryCode);
    }
}
