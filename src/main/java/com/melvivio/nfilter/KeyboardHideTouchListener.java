package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardHideTouchListener implements View.OnTouchListener {
    public final KeypadLayout2 keyboardHost;

    public KeyboardHideTouchListener(KeypadLayout2 keypadLayout2) {
        this.keyboardHost = keypadLayout2;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        KeypadLayout2.getHandler(this.keyboardHost).postAtFrontOfQueue(new KeyboardHideOnTouch(this, v));
        return false;
    }
}
