/*
 * Click handler that copies a ToggleButton's checked state into NFilterDialog and then sets the
 * button from the dialog's stored value. The button therefore shows whatever setChecked kept.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ToggleButton;

public class ToggleCheckListener implements View.OnClickListener {

    public final NFilterDialog owner;

    public ToggleCheckListener(NFilterDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        NFilterDialog.setChecked(this.owner,
                ((ToggleButton) v).isChecked());
        ((ToggleButton) v).setChecked(
                NFilterDialog.isChecked(this.owner));
    }
}
