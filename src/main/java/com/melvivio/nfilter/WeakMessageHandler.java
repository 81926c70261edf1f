/*
 * Handler that forwards each message to a MessageCallback held only weakly, so the handler does
 * not keep the target reachable. Messages are dropped once the target has been collected or
 * cleared.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {
    public WeakReference<MessageCallback> target = null;

    public WeakMessageHandler(MessageCallback aTarget) {
        this.target = new WeakReference<>(aTarget);
    }

    public void clearTarget() {
        // After this call, messages are ignored unless target is assigned again.
        this.target = null;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.target == null) {
            return;
        }
        MessageCallback aTarget = this.target.get();
        if (aTarget == null) {
            return;
        }
        aTarget.handle(msg);
    }
}
