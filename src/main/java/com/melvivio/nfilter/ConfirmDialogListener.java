/*
 * Handles a dialog button press by saving the owner dialog's checked state through FlagFileStore.
 * When that state is on, it asks NetworkConfigBuilder for parameters and passes them to the
 * dialog's message dialog.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

import java.util.Map;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public ConfirmDialogListener(NFilterDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The flag is written on every press, checked or not, before the network lookup, so the
        // stored value follows the last confirmation.
        new FlagFileStore(NFilterDialog.getContext(this.owner))
                .writeFlag(NFilterDialog.isChecked(this.owner));
        if(NFilterDialog.isChecked(this.owner)) {
            Map<String, String> params = new NetworkConfigBuilder().buildNetworkParams(
                    NFilterDialog.getContext(this.owner));
            // buildNetworkParams returns null when Wi-Fi is neither connected nor connecting, and
            // then no message dialog is shown.
            if (params != null) {
                this.owner.showMessageDialog(params);
            }
        }
    }

    public final NFilterDialog owner;
}
