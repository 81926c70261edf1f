/*
 * Broadcast receiver that closes the NFilterSerialNum activity as cancelled when its broadcast
 * arrives.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SerialNumCloseReceiver extends BroadcastReceiver {
    public final NFilterSerialNum owner;

    public SerialNumCloseReceiver(NFilterSerialNum owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Code 110 is written into the received broadcast intent, not the activity's own intent.
        // That same intent is returned as the cancel result.
        intent.putExtra(KeypadLayoutHelper.xorDecode(""), 110);
        this.owner.setResult(Activity.RESULT_CANCELED, intent);
        this.owner.finish();
    }
}
