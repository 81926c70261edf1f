/*
 * Long-press handler for NFilterKeypadView that closes its popups and queues message 0 on its
 * handler; LiTouchListener removes that message when the finger lifts.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LiLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        NFilterKeypadView.dismissPopupsStatic(this.owner);
        // Removing before sending leaves exactly one message 0 queued from this press. Returning
        // true consumes the long click, so no click follows.
        this.owner.handler.removeMessages(0);
        this.owner.handler.sendEmptyMessage(0);
        return true;
    }

    public final NFilterKeypadView owner;

    public LiLongClickListener(NFilterKeypadView keypadView) {
        this.owner = keypadView;
    }
}
