/*
 * Click handler that holds one key's label, code, hint, value, mode and flags, and on click asks
 * NFilter to show the keypad for that key. The code is passed as its decimal string, and the
 * arguments true, false and 1 are fixed for every click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyClickListener implements View.OnClickListener {

    public final NFilter filter;

    public final String label;

    public final int code;

    public final String hint;

    public final String value;

    public final int mode;

    public final int flags;

    public final int keyIndex;

    public KeyClickListener(NFilter owner, int keyIndex,
                            String label, int code,
                            String hint, String value,
                            int mode, int flags) {
        this.filter = owner;
        this.keyIndex = keyIndex;
        this.label = label;
        this.code = code;
        this.hint = hint;
        this.value = value;
        this.mode = mode;
        this.flags = flags;
    }

    @Override
    public void onClick(View v) {
        // Pending is cleared first, so showKeypad always runs with it false.
        NFilter.setPending(this.filter, false);
        NFilter.showKeypad(this.filter, v, this.keyIndex,
                this.label, String.valueOf(this.code),
                this.hint, this.value, this.mode, true, false, 1, this.flags);
    }
}
