/*
 * Long-press handler for BaseKeypadView that replaces any queued message 0 on its handler with a
 * new one. It returns true so no click follows.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PanelLongClickListener implements View.OnLongClickListener {

    public final BaseKeypadView owner;

    public PanelLongClickListener(BaseKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        this.owner.handler.removeMessages(0);
        this.owner.handler.sendEmptyMessage(0);
        return true;
    }
}
