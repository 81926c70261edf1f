/*
 * Forwards an Android click to a shared Listener. Each instance holds a fixed callbackId, and
 * onClick passes that id with the clicked view to _internalCallbackOnClick, so one listener can
 * tell many click sources apart.
 */
package com.priralio.smartotp.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener
{
    final Listener listener;
    final int callbackId;
    
    public OnClickListener(final Listener listener, final int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }
    
    public void onClick(final View view) {
        this.listener._internalCallbackOnClick(this.callbackId, view);
    }
    
    public interface Listener
    {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
