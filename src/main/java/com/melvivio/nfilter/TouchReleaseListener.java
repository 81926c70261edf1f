/*
 * Touch listener that, on ACTION_UP (action 1), removes pending what-0 messages from the owner's
 * handler.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchReleaseListener implements View.OnTouchListener {
    public final FilterController owner;

    public TouchReleaseListener(FilterController filtercontroller) {
        owner = filtercontroller;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 1) {
            owner.handler.removeMessages(0);
        }
        // Returns false so the view's normal touch handling still runs.
        return false;
    }
}
