/*
 * Dialog button listener whose onClick does nothing, so pressing the button only dismisses the
 * dialog.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public final NFilterDialog dialog;

    public EmptyClickListener(NFilterDialog nfilterdialog) {
        dialog = nfilterdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
