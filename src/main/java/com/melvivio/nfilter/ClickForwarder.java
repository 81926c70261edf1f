/*
 * Routes a click on any view to its SecureKeypad's onCancel, ignoring which view it was.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final SecureKeypad owner;

    public ClickForwarder(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onCancel();
    }
}
