/*
 * Each touch posts a ViewHideKeyboardTask at the front of the layout's handler queue, ahead of
 * pending messages, and returns false so the view still handles the event.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchPostListener implements View.OnTouchListener {

    public final SecureInputLayout owner;

    public TouchPostListener(SecureInputLayout layout) {
        this.owner = layout;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.handler.postAtFrontOfQueue(new ViewHideKeyboardTask(this, v));
        return false;
    }
}
