package com.talsara.safer;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

/**
 * Watches for a cast (presentation) display: reports MIRRORING_LEAK_APPEARED when one is added
 * and MIRRORING_LEAK_DISAPPEARED when the last one is gone.
 */
class CastService implements DisplayManager.DisplayListener {
    private DisplayManager displayManager;
    private Handler handler;
    private boolean started = false;
    private boolean detected = false;

    boolean start(Context context, Handler handler) {
        this.handler = handler;
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) return false;
        displayManager.registerDisplayListener(this, null);
        started = true;
        check();
        return true;
    }

    void stop() {
        if (displayManager != null) displayManager.unregisterDisplayListener(this);
        started = false;
        detected = false;
    }

    boolean isStarted() {
        return started;
    }

    boolean isDetected() {
        return detected;
    }

    private void check() {
        boolean now = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
        if (now != detected) {
            detected = now;
            LogHelper.sendMessage(handler, now ? SAFER.MIRRORING_LEAK_APPEARED : SAFER.MIRRORING_LEAK_DISAPPEARED, null);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        check();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        check();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        check();
    }
}
