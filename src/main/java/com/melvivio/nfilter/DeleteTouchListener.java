/*
 * Touch listener that removes pending what-0 messages from the keypad view's handler when a finger
 * lifts (ACTION_UP, action 1).
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class DeleteTouchListener implements View.OnTouchListener {
    public final KeypadView keypadView;

    public DeleteTouchListener(KeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            this.keypadView.handler.removeMessages(0);
            return false;
        }
        // Returning false in every case leaves the event unconsumed, so the view's own click
        // handling still runs.
        return false;
    }
}
