package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchPostListener2 implements View.OnTouchListener {

    public final KeypadLayout2 owner;

    public TouchPostListener2(KeypadLayout2 keypadLayout2) {
        this.owner = keypadLayout2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeypadLayout2.getHandler(this.owner).postAtFrontOfQueue(new TouchPostRunnable(this, v));
        return false;
    }
}
