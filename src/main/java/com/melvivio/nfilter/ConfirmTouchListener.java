/*
 * Forwards touches on a KeypadView to that view's gesture detector, unless its config reports
 * error code 2.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ConfirmTouchListener implements View.OnTouchListener {
    public final KeypadView owner;

    public ConfirmTouchListener(KeypadView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.owner.config.getErrorCode() != 2 && KeypadView.getGestureDetector(this.owner) != null) {
            KeypadView.getGestureDetector(this.owner).onTouchEvent(event);
        }
        // Returning true consumes every touch, even a blocked one, so the view's own touch
        // handling never sees it.
        return true;
    }
}
