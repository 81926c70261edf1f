package com.melvivio.nfilter;

import android.view.View;

/**
 * Long-click handler that makes SecureKeypad's handler process message 0 once.
 */
public class NFilterLongPressHandler implements View.OnLongClickListener {
    public final SecureKeypad secureKeypad;

    public NFilterLongPressHandler(SecureKeypad secureKeypad) {
        this.secureKeypad = secureKeypad;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // Removing any pending message 0 before sending keeps at most one queued. Returning true
        // consumes the long click, so no ordinary click follows it.
        this.secureKeypad.handler.removeMessages(0);
        this.secureKeypad.handler.sendEmptyMessage(0);
        return true;
    }
}
