/*
 * Reports whether the device has a secure lock such as a PIN, pattern or password configured,
 * choosing the KeyguardManager check by API level and logging the result.
 */
package com.lorvadex.mobilesign.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.lorvadex.android.util.ATLog;

public class ScreenLockUtil
{
    private final static String LOG_TAG = "a";

    /**
     * 잠금상태 확인
     */
    public static final boolean isScreenLocked(Context context){
        final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

        // From API 23 isDeviceSecure is used and older releases use isKeyguardSecure; true means a
        // lock is set, not that the screen is locked now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ATLog.d(LOG_TAG, "isScreenLocked:: isDeviceSecure - " + keyguardManager.isDeviceSecure());
            return keyguardManager.isDeviceSecure();
        } else {
            ATLog.d(LOG_TAG, "isScreenLocked:: isKeyguardSecure - " + keyguardManager.isKeyguardSecure());
            return keyguardManager.isKeyguardSecure();
        }
    }
}
