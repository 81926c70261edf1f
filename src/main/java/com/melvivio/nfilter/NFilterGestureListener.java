/*
 * Touch listener that feeds every touch event to a GestureDetector backed by SwipeGestureListener
 * and reports the detector's result as whether the event was consumed.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class NFilterGestureListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener(this, null));

    /**
     * These eight query methods are fixed to return false and read no state.
     */
    public boolean isSingleTap() {
        return false;
    }

    public boolean isFlinging() {
        return false;
    }

    public boolean isLongPress() {
        return false;
    }

    public boolean isFling() {
        return false;
    }

    public boolean isShowPress() {
        return false;
    }

    public boolean canDrag() {
        return false;
    }

    public boolean isDown() {
        return false;
    }

    public boolean isDoubleTap() {
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning the detector's result means a touch the detector does not handle continues to
        // the view's own handling.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
