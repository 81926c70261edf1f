package com.elbezo.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talsara.safer.SAFER;

/**
 * Screen protection of the licence screens: on resume it starts the SAFER monitors for the
 * activity, on pause it stops them. The last event SAFER reported is kept.
 */
public class ScreenSafer {
    private static final String TAG = "ScreenSafer";
    private SAFER safer;
    private int lastEvent = 0;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            lastEvent = msg.what;
            Log.i(TAG, "SAFER event " + msg.what);
        }
    };

    public void setEventAppResume(Activity activity) {
        safer = SAFER.getInstance(activity, handler, true);
        safer.setEvent(SAFER.APPLICATION_EVENT.APP_RESUME);
    }

    public void setEventAppPause() {
        if (safer != null) safer.setEvent(SAFER.APPLICATION_EVENT.APP_PAUSE);
    }

    /** The last event code that SAFER reported, 0 when none. */
    public int getLastEvent() {
        return lastEvent;
    }
}
