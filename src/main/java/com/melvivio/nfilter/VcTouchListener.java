/*
 * Touch handler that removes queued message 0 from KeyLabelsAlt's handler when the finger lifts.
 * It returns false so the event still reaches click handling.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class VcTouchListener implements View.OnTouchListener {

    public final KeyLabelsAlt owner;

    public VcTouchListener(KeyLabelsAlt owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.handler.removeMessages(0);
        }
        return false;
    }
}
