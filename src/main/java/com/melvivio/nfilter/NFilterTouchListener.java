/*
 * Touch listener that schedules a DialogKeyboardHider on the layout helper's handler for each
 * touch on the view.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class NFilterTouchListener implements View.OnTouchListener {
    public final KeypadLayoutHelper layoutHelper;

    public NFilterTouchListener(KeypadLayoutHelper keypadLayoutHelper) {
        this.layoutHelper = keypadLayoutHelper;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // postAtFrontOfQueue runs the hider ahead of messages already queued. Returning false lets
        // the touch continue to the view's normal handling.
        KeypadLayoutHelper.getHandler(this.layoutHelper).postAtFrontOfQueue(new DialogKeyboardHider(this, view));
        return false;
    }
}
