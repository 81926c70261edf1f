/*
 * Click handler for a KeypadView image button that switches the keypad's mode, comparing modes by
 * fixed long codes through KeypadView's static accessors. For one keypad type it toggles between
 * modes and swaps the button image to match. For any other type it only forces a single mode and
 * leaves the image alone.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

public class DoImageClickListener implements View.OnClickListener {

    public final KeypadView owner;

    public DoImageClickListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (KeypadView.getKeypadType(this.owner) == 4634733121445232331L) {
            // From this mode the image changes and mode -8357371130264045198 is applied. The
            // return keeps the next check from reading the mode just applied.
            if (KeypadView.getCurrentMode(this.owner) == -7938207085153043026L) {
                ((ImageButton)v).setImageResource(
                        this.owner.resources.getIdentifier(
                        KeyboardViewManager.xorString(""),
                        ViewUtils.decodeText(""),
                        this.owner.packageName));
                KeypadView.applyMode(this.owner, -8357371130264045198L);
                return;
            }
            // Either of these two modes leads back to mode -7938207085153043026, completing the
            // toggle.
            if ((KeypadView.getCurrentMode(this.owner) == -4249568308525616876L)
                    || (KeypadView.getCurrentMode(this.owner) == -6247240307665525874L)) {
                ((ImageButton)v).setImageResource(
                        this.owner.resources.getIdentifier(
                        KeyboardViewManager.xorString(""),
                        ViewUtils.decodeText(""),
                        this.owner.packageName));
                KeypadView.applyMode(this.owner, -7938207085153043026L);
                return;
            }
        } else if (KeypadView.getCurrentMode(this.owner) != -7938207085153043026L) {
            KeypadView.applyMode(this.owner, -7938207085153043026L);
        }
    }
}
