/*
 * Gesture listener for a KeypadView whose callbacks all do nothing. Each boolean method returns
 * false, so no gesture is reported as handled.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener implements GestureDetector.OnGestureListener {
    public final KeypadView keypadView;

    public GestureListener(KeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from onDown tells the detector that the down event was not consumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
