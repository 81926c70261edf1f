/*
 * Records one key press on a KeypadView. The key's text is taken from the clicked view's tag, run
 * through NFilterUtils encryption, and one byte of the result is stored in the view's input
 * buffer. Listeners are then notified with code 0.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class KeypadKeyClickListener implements View.OnClickListener {
    public final KeypadView owner;

    public KeypadKeyClickListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When no input space remains, the press is dropped and nothing is recorded or notified.
        if (KeypadView.isHasRemainingInput(this.owner)) {
            KeypadView.advanceInputLength(this.owner);
            // The length is advanced before this store, so the byte lands at the new length index.
            // The tag must be a String or the cast throws. Only the first encrypted byte is kept.
            KeypadView.getInputBuffer(this.owner)[KeypadView.getInputLength(this.owner)] = NFilterUtils.getInstance().encrypt(((String) v.getTag()).getBytes())[0];
            KeypadView.notifyListeners(this.owner, 0L);
        }
    }
}
