/*
 * View click listener that calls onCancel on the given KeyLabelsAlt panel.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {
    public final KeyLabelsAlt panel;

    public ResetClickListener(KeyLabelsAlt keypadview2) {
        panel = keypadview2;
    }

    public void onClick(View view) {
        panel.onCancel();
    }
}
