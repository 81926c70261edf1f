/*
 * Double-tap callbacks for a KeypadView. A double tap and a confirmed single tap both apply the
 * same mode constant; they differ only in the finished flag they set and in whether the event is
 * consumed.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    public final KeypadView keypadView;

    public DoubleTapHandler(KeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        KeypadView.applyMode(this.keypadView, 854218771530054135L);
        KeypadView.setFinished(this.keypadView, true);
        // True marks the double tap as handled by the detector.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        KeypadView.applyMode(this.keypadView, 854218771530054135L);
        KeypadView.setFinished(this.keypadView, false);
        // A single tap sets finished to false and leaves the event unconsumed.
        return false;
    }
}
