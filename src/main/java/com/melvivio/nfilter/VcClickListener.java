/*
 * Click handler that refreshes KeyLabelsAlt's buttons with its shuffled index array, then notifies
 * its listeners with code 1000, matching LiResetClickListener.
 */
package com.melvivio.nfilter;

import android.view.View;

public class VcClickListener implements View.OnClickListener {

    public final KeyLabelsAlt owner;
    public VcClickListener(KeyLabelsAlt keypadView) {
        this.owner = keypadView;
    }

    @Override
    public void onClick(View paramView) {
        KeyLabelsAlt.updateButtonsStatic(
            this.owner, KeyLabelsAlt.getShuffledIndices(this.owner), true);

        KeyLabelsAlt.notifyListenersStatic(this.owner, 1000L);
    }
}
