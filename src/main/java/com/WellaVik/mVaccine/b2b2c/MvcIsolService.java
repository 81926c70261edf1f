package com.WellaVik.mVaccine.b2b2c;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// Runs in an isolated process and looks for Magisk's traces, which the app's own process can't see
public final class MvcIsolService extends Service {
    static final String[] PATHS = {"/sbin/.magisk", "/data/adb/magisk", "/cache/.disable_magisk", "/dev/.magisk.unblock"};

    private final IMvcIsolService.Stub binder = new IMvcIsolService.Stub() {
        @Override
        public boolean isMagiskPresent() {
            for (String p : PATHS) if (new File(p).exists()) return true;
            try (BufferedReader in = new BufferedReader(new FileReader("/proc/self/mounts"))) {
                for (String line; (line = in.readLine()) != null; ) if (line.contains("magisk")) return true;
            } catch (IOException e) {
            }
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
