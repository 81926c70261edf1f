/*
 * Click handler that moves KeypadView to mode -8357371130264045198 when it is in mode
 * -7938207085153043026. It does the same when the config's error code is not 2 and the mode is not
 * -4249568308525616876; otherwise nothing changes.
 */
package com.melvivio.nfilter;

import android.view.View;

public class StateClickListener implements View.OnClickListener {

    public final KeypadView owner;

    public StateClickListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (KeypadView.getCurrentMode(this.owner) == -7938207085153043026L) {
            KeypadView.applyMode(this.owner, -8357371130264045198L);
            return;
        }
        if (this.owner.config.getErrorCode() != 2
                && KeypadView.getCurrentMode(this.owner) != -4249568308525616876L) {
            KeypadView.applyMode(this.owner, -8357371130264045198L);
        }
    }
}
