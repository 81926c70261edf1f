/*
 * Dialog button handler that, for the positive button only, dismisses the owner's open dialog,
 * clears the owner's reference to it and ends the owner with error code 990.
 */
package com.melvivio.nfilter;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {
    public final BaseKeypadView owner;

    public DialogClickListener(BaseKeypadView baseKeypadView) {
        this.owner = baseKeypadView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing.
        if (i == -1) {
            AlertDialog dialog = this.owner.dialog;
            if (dialog != null && dialog.isShowing()) {
                this.owner.dialog.dismiss();
                dialogInterface.dismiss();
                // Clearing the field means a later isShowing check finds null instead of a closed
                // dialog.
                this.owner.dialog = null;
            }
            // Runs even when the dialog was already null or hidden.
            this.owner.finishWithError(990);
        }
    }
}
