package com.talsara.safer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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

    /** Below API 16 a scanned screenshot on the shared storage is replaced, but a file named elsewhere is kept. */
    @Test
    public void screenshotScanReplacesOnlyFilesOnTheSharedStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        ScreenCaptureMonitor monitor = new ScreenCaptureMonitor();
        List<Integer> events = new ArrayList<>();
        monitor.open(app, new Handler(Looper.getMainLooper(), msg -> events.add(msg.what)), new Dialog(app).getWindow());

        File kept = new File(app.getFilesDir(), "kept.db");
        Files.write(kept.toPath(), "kept".getBytes());
        monitor.onReceive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(kept)));
        for (int wait = 0; wait < 50 && kept.length() == 4; wait++) Thread.sleep(20);
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));

        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/shot.png");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), "shot".getBytes());
        monitor.onReceive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shot)));
        for (int wait = 0; wait < 100 && !events.contains(1061); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains(1061));
        assertTrue(shot.length() != 4);
    }
}
