/*
 * Wraps another WindowManager and forwards each call to it. It adds the secure-window flag to the
 * layout params of views as they are added or relaid out, which keeps those windows out of
 * screenshots and off non-secure displays. Only addView and updateViewLayout touch params;
 * removal, display and shortcut calls pass straight through.
 */
package com.melvivio.nfilter;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvivio.nfilter.util.NFilterLOG;

public class SecureWindowManager implements WindowManager {

    private final WindowManager wrappedManager;

    public SecureWindowManager(WindowManager wrappedManager) {
        this.wrappedManager = wrappedManager;
    }

    /**
     * Mutates and returns the caller's own params object, so that object keeps the flag
     * afterwards. Params that are not WindowManager.LayoutParams pass through untouched. The
     * bitwise OR leaves other flags as they were, and repeat calls change nothing more.
     */
    private ViewGroup.LayoutParams addSecureFlag(ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) {

            LayoutParams layoutParams = (LayoutParams) params;
            NFilterLOG.i(
                    AppRestarter.xorDecode(""),
                    AppRestarter.xorDecode("")
            );
            NFilterLOG.i(
                    AppRestarter.xorDecode(""),
                    AppRestarter.xorDecode("") + layoutParams.flags
            );

            // WindowManager.LayoutParams.FLAG_SECURE
            layoutParams.flags |= 8192;

            NFilterLOG.i(
                    AppRestarter.xorDecode(""),
                    AppRestarter.xorDecode("") + layoutParams.flags
            );
        }
        return params;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        wrappedManager.addView(view, addSecureFlag(params));
    }

    @Override
    public Display getDefaultDisplay() {
        return wrappedManager.getDefaultDisplay();
    }

    @Override
    public void removeView(View view) {
        wrappedManager.removeView(view);
    }

    @Override
    public void removeViewImmediate(View view) {
        wrappedManager.removeViewImmediate(view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        // Relayout also goes through addSecureFlag, so params replaced after adding keep the flag.
        wrappedManager.updateViewLayout(view, addSecureFlag(params));
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        wrappedManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    public android.graphics.Region getCurrentImeTouchRegion() {
        return wrappedManager.getCurrentImeTouchRegion();
    }
}
