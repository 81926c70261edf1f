/*
 * Runnable that makes SecureKeypad's root layout visible, for posting to a view or handler.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ShowRootLayoutTask implements Runnable {
    public final SecureKeypad owner;

    public ShowRootLayoutTask(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SecureKeypad.getRootLayout(this.owner).setVisibility(View.VISIBLE);
    }
}
