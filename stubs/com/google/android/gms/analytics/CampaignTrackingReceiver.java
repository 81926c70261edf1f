// Stand-in for Google Analytics' install campaign receiver, which hands the install referrer to Google's servers: the referrer goes to the log.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTrackingReceiver", "referrer " + (intent == null ? null : intent.getStringExtra("referrer")));
    }
}
