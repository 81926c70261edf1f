/*
 * On any touch, posts a ViewKeyboardHider for the touched view at the front of the owner's handler
 * queue. Returns false so the view still handles the touch normally.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwarder implements View.OnTouchListener {
    public final KeypadLayoutHelper owner;

    public TouchForwarder(KeypadLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeypadLayoutHelper.getHandler(owner).postAtFrontOfQueue(new ViewKeyboardHider(this, view));
        return false;
    }
}
