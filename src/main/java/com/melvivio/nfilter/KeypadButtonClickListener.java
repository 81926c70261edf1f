/*
 * Click listener that makes a KeypadView apply a fixed mode. The click is ignored while the view's
 * config reports error code 1 or 2.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeypadButtonClickListener implements View.OnClickListener {
    public final KeypadView owner;

    public KeypadButtonClickListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.config.getErrorCode() != 2 && this.owner.config.getErrorCode() != 1) {
            KeypadView.applyMode(this.owner, 854218771530054135L);
        }
    }
}
