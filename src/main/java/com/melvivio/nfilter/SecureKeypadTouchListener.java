/*
 * On ACTION_UP (action 1), removes what-0 messages from the secure keypad's handler, as
 * DeleteTouchListener does for KeypadView.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class SecureKeypadTouchListener implements View.OnTouchListener {
    public final SecureKeypad keypadHost;

    public SecureKeypadTouchListener(SecureKeypad secureKeypad) {
        this.keypadHost = secureKeypad;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            this.keypadHost.handler.removeMessages(0);
            return false;
        }
        // The event is never consumed, so the view's click listener still fires.
        return false;
    }
}
