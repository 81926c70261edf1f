/*
 * Dialog button listener that calls restartApp on its AppRestarter, whichever dialog or button
 * fired it.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final AppRestarter owner;

    public DialogConfirmListener(AppRestarter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.restartApp();
    }
}
