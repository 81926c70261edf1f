package com.priralio.smartotp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A SIM state broadcast to the running app; a removed USIM ends the app. */
@RunWith(RobolectricTestRunner.class)
public class SimChangeTest {
    @Test
    public void removedUsimEndsTheApp() throws Exception {
        Activity running = AppStart.launch(3);
        android.app.Application app = RuntimeEnvironment.getApplication();
        String notice = app.getString(R.string.dialog_sim_state_changed);

        // a state change that leaves the USIM in place changes nothing
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        AppStart.settle(1);
        assertFalse(AppStart.visibleTexts().contains(notice));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        AppStart.settle(1);
        assertTrue(AppStart.visibleTexts().contains(notice));
        assertTrue(AppStart.click(R.id.bt_ok));
        assertTrue(running.isFinishing());
    }
}
