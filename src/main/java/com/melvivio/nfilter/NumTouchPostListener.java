package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class NumTouchPostListener implements View.OnTouchListener {

    public final NumInputLayout owner;

    public NumTouchPostListener(NumInputLayout layout) {
        this.owner = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NumInputLayout.getHandler(this.owner).postAtFrontOfQueue(new TouchPostRunnable(this, v));
        return false;
    }
}
