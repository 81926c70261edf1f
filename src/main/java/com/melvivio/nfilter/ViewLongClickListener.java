/*
 * Long-click listener that restarts message 0 on KeyLabelsAlt's handler.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ViewLongClickListener implements View.OnLongClickListener {
    public final KeyLabelsAlt owner;

    public ViewLongClickListener(KeyLabelsAlt owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // Any queued message 0 is removed first, so repeated long clicks leave at most one pending
        // copy from this listener.
        this.owner.handler.removeMessages(0);
        this.owner.handler.sendEmptyMessage(0);
        // Returning true consumes the long click, so no ordinary click is delivered when it ends.
        return true;
    }
}
