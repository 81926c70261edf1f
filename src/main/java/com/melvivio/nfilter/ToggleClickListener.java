/*
 * Click listener that redraws the panel's buttons in its shuffled index order, passing true to the
 * update call.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final KeyLabelsAlt panel;

    public ToggleClickListener(KeyLabelsAlt keypadview2) {
        panel = keypadview2;
    }

    public void onClick(View view) {
        KeyLabelsAlt.updateButtonsStatic(panel, KeyLabelsAlt.getShuffledIndices(panel), true);
    }
}
