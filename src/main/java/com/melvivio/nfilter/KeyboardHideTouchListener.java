/*
 * Touch listener that queues a keyboard hide for the touched view on the layout's handler for
 * every touch event.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardHideTouchListener implements View.OnTouchListener {
    public final NumInputLayout keyboardHost;

    public KeyboardHideTouchListener(NumInputLayout layout) {
        this.keyboardHost = layout;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // postAtFrontOfQueue makes the hide run before any other messages already waiting on that
        // handler.
        NumInputLayout.getHandler(this.keyboardHost).postAtFrontOfQueue(new KeyboardHideOnTouch(this, v));
        // Returning false leaves the touch for the view to handle as usual.
        return false;
    }
}
