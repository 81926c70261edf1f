/*
 * Dialog button listener that finishes the Activity held by the given NFilterDialog, closing the
 * screen that showed the dialog.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class FinishClickListener implements DialogInterface.OnClickListener {
    public final NFilterDialog dialog;

    public FinishClickListener(NFilterDialog nfilterdialog) {
        dialog = nfilterdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        NFilterDialog.getActivity(dialog).finish();
    }
}
