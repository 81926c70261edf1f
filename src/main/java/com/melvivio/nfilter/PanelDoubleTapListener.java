/*
 * Gesture callbacks for NFilterKeypadView. Both a double tap and a confirmed single tap send the
 * same event code to the view's listeners. They differ in the pending flag they set and in whether
 * the event is consumed.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PanelDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final NFilterKeypadView owner;

    public PanelDoubleTapListener(NFilterKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
        // The double-tap path sets pending to true and returns true to consume the gesture.
        NFilterKeypadView.notifyListenersStatic(this.owner, 854218771530054135L);
        NFilterKeypadView.setPending(this.owner, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        // Returning false leaves the down, move and up events inside the double tap to other
        // handlers.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // A confirmed single tap sends the same code but clears pending, and returns false so the
        // event is not consumed.
        NFilterKeypadView.notifyListenersStatic(this.owner, 854218771530054135L);
        NFilterKeypadView.setPending(this.owner, false);
        return false;
    }
}
