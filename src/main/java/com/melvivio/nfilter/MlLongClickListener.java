/*
 * Long-press handler for KeypadLayout that replaces any queued message 0 on the layout's handler
 * with a new one. It returns true so no click follows.
 */
package com.melvivio.nfilter;

import android.view.View;

public class MlLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View paramView) {
        this.owner.handler.removeMessages(0);
        this.owner.handler.sendEmptyMessage(0);
        return true;
    }

    public final KeypadLayout owner;
    public MlLongClickListener(KeypadLayout layout) {
        this.owner = layout;
    }
}
