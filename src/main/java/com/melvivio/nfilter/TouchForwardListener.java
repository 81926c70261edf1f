/*
 * Touch listener that passes events to the host keypad view's gesture detector unless the config
 * error code is 2 or no detector exists.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwardListener implements View.OnTouchListener {
    public final NFilterKeypadView host;

    public TouchForwardListener(NFilterKeypadView nfilterkeypadview) {
        host = nfilterkeypadview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (host.config.getErrorCode() != 2 &&
                NFilterKeypadView.getGestureDetector(host) != null) {
            NFilterKeypadView.getGestureDetector(host).onTouchEvent(motionevent);
            // Both paths return true, so the view consumes every touch, including the ones the
            // detector never sees.
            return true;
        } else {
            return true;
        }
    }
}
