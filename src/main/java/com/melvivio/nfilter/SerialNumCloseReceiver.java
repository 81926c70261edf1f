package com.melvivio.nfilter;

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
        intent.putExtra(KeypadLayoutHelper.xorDecode(""), 110);
        this.owner.setResult(0, intent);
        this.owner.finish();
    }
}
