/*
 * Cancel handler for NFilterSerialNum. It clears the keypad, drops the pending UI messages,
 * returns the activity's own intent with RESULT_CANCELED and an int extra of 110, then finishes
 * the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;

public class NFilterCloseListener implements View.OnClickListener {
    public final NFilterSerialNum activity;

    public NFilterCloseListener(NFilterSerialNum nFilterSerialNum) {
        this.activity = nFilterSerialNum;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        NFilterSerialNum.getKeypad(this.activity).clear();
        // Removing messages 100 and 200 before finish keeps any queued UI update from running
        // against a closing activity.
        this.activity.uiHandler.removeMessages(100);
        this.activity.uiHandler.removeMessages(200);
        Intent intent = this.activity.getIntent();
        intent.putExtra(NFilterTO.decodeString(""), 110);
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }
}
