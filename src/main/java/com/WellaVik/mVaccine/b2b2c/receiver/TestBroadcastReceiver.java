/*
 * Listens for REALTIME_VIRUS_DETECTED and, only when Global.debug is on, builds text from the
 * action and one string extra; nothing else is done with the intent.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

public final class TestBroadcastReceiver extends BroadcastReceiver {
    private static String logTag = "TestBroadcastReceiver";

    /**
     * Compared by calling equals on the constant, so an intent with a null action simply fails the
     * match.
     */
    public static final String REALTIME_VIRUS_DETECTED = "com.WellaVik.mVaccine.b2b2c.action.REALTIME_VIRUS_DETECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Global.debug) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.insert(0, StringDecoder.decode(""));
            stringBuilder.append(intent.getAction()).toString();
        }

        if (REALTIME_VIRUS_DETECTED.equals(intent.getAction())) {
            if (Global.debug) {
                StringBuilder stringBuilder = (new StringBuilder()).insert(0, StringTriple.xorDecode(""));
                stringBuilder.append(intent.getStringExtra(StringDecoder.decode("")));
                stringBuilder.toString();
            }
        }
    }
}
