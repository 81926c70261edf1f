/*
 * Tracks whether a headset is plugged in, as a single receiver shared across the process. A state
 * extra of 1 marks plugged and 0 marks unplugged; any other value, including the default -1 when
 * the extra is missing, leaves the flag unchanged. register must be called before any events
 * arrive. unregister resets the flag and clears the shared instance, so the next getInstance call
 * builds a new receiver. The enabled flag is only stored and returned.
 */
package com.melvivio.nfilter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvivio.nfilter.KeyboardViewManager;
import com.melvivio.nfilter.ViewUtils;

public class HeadSetIntentReceiver extends BroadcastReceiver {

    private boolean enabled = false;
    private Context context;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getHeadsetPlugged() {
        return headsetPlugged;
    }

    private boolean headsetPlugged = false;
    private static HeadSetIntentReceiver instance;

    private HeadSetIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts carrying another action are ignored.
        if (intent.getAction().equals(ViewUtils.decodeText(""))) {
            int state = intent.getIntExtra(KeyboardViewManager.xorString(""), -1);
            switch (state) {
                case 0:
                    headsetPlugged = false;
                    break;
                case 1:
                    headsetPlugged = true;
                    break;
            }
        }
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(KeyboardViewManager.xorString(""));
        this.context.registerReceiver(this, intentFilter);
    }

    /**
     * Synchronized so that concurrent first calls create one receiver. A context passed on any
     * later call is ignored.
     */
    public static synchronized HeadSetIntentReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new HeadSetIntentReceiver(context);
        }
        return instance;
    }

    private HeadSetIntentReceiver(Context context) {
        this.context = context;
    }

    /**
     * Exceptions from unregistering are swallowed, such as when the receiver was never registered.
     * The instance is cleared even when unregistering fails.
     */
    public void unregister() {
        try {
            if (this.context != null)
                this.context.unregisterReceiver(this);
        } catch (Exception e) {
        }
        this.headsetPlugged = false;
        instance = null;
        this.context = null;
    }
}
