package com.melvivio.nfilter;

import android.view.View;

/**
 * Long-click handler that asks FilterController's handler to process message 0.
 */
public class NFilterLongPressListener implements View.OnLongClickListener {
    public final FilterController filterController;

    public NFilterLongPressListener(FilterController filterController) {
        this.filterController = filterController;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // Dropping an already queued message 0 first leaves a single one in the queue. Returning
        // true tells Android the long click was consumed.
        this.filterController.handler.removeMessages(0);
        this.filterController.handler.sendEmptyMessage(0);
        return true;
    }
}
