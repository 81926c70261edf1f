/*
 * Click handler that hides the controller's root view and then notifies the controller's listeners
 * with a fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerHideClickListener implements View.OnClickListener {
    public final FilterController controller;

    public ControllerHideClickListener(FilterController filterController) {
        this.controller = filterController;
    }

    @Override
    public void onClick(View view) {
        FilterController.getRoot(this.controller).setVisibility(View.GONE);
        // The root is already set to GONE by the time listeners are notified.
        FilterController.notifyListenersOf(this.controller, 203009789166367937L);
    }
}
