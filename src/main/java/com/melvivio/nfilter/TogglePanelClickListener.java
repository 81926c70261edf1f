/*
 * Click handler that reloads SecureKeypad's keys and applies them through callUpdateKeys with the
 * flag true.
 */
package com.melvivio.nfilter;

import android.view.View;

public class TogglePanelClickListener implements View.OnClickListener {

    public final SecureKeypad owner;

    public TogglePanelClickListener(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.callUpdateKeys(
                this.owner, SecureKeypad.loadKeysStatic(this.owner), true);
    }
}
