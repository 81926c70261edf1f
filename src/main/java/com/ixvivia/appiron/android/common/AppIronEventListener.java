package com.ixvivia.appiron.android.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the AppIron service's reports: AppIron wraps it in a Messenger, and each report arrives
 * in handleMessage with what set to its result code.
 */
public class AppIronEventListener extends Handler {
    public AppIronEventListener() {
        super(Looper.getMainLooper());
    }

    public AppIronEventListener(Looper looper) {
        super(looper);
    }
}
