package com.melvivio.nfilter;

import android.view.View;

public class ViewLongClickListener implements View.OnLongClickListener {
    public final KeypadView2 owner;

    public ViewLongClickListener(KeypadView2 owner2) {
        this.owner = owner2;
    }

    @Override
    public boolean onLongClick(View v) {
        this.owner.handler.removeMessages(0);
        this.owner.handler.sendEmptyMessage(0);
        return true;
    }
}
