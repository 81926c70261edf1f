package com.talsara.safer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppBlacklistMonitorTest {

    /** A running screen-capture app on the blacklist is reported as SCREENCAPTUREAPP_LEAK_APPEARED. */
    @Test
    public void reportsRunningScreenCaptureApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = app.openFileOutput("MCS_config", Context.MODE_PRIVATE)) {
            out.write("{\"app_blacklist\":[\"com.example.capture\"]}".getBytes());
        }
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.example.capture", "com.example.capture.CaptureService");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));

        List<Message> events = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> events.add(Message.obtain(msg)));
        new AppBlacklistMonitor(app).start(app, handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SAFER.SCREENCAPTUREAPP_LEAK_APPEARED, events.get(0).what);
        assertTrue(((Map<?, ?>) events.get(0).obj).containsKey("com.example.capture"));

        shadowOf(am).setServices(Collections.emptyList());
        events.clear();
        new AppBlacklistMonitor(app).start(app, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SAFER.SCREENCAPTUREAPP_LEAK_DISAPPEARED, events.get(0).what);
    }
}
