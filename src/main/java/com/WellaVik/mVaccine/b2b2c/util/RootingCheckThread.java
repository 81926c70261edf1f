package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

// Checks the device for rooting again and again while the app runs.
// Its decode/decodeString are stand-ins for the hidden-string decoder: they decode nothing and return their input.
public final class RootingCheckThread extends Thread {
    private final Context context;
    private final boolean force;
    private volatile boolean running = true;
    private volatile long timerTime = 60000L;
    private int checkFlags;
    private long delay;

    public RootingCheckThread(Context context, boolean force) {
        this.context = context.getApplicationContext();
        this.force = force;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public void setTimerTime(long millis) {
        this.timerTime = millis;
    }

    public void setCheckFlags(int flags) {
        this.checkFlags = flags;
    }

    public void setDelay(long millis) {
        this.delay = millis;
    }

    public void cancelTimer() {
        running = false;
        interrupt();
    }

    public void quit() {
        cancelTimer();
    }

    @Override
    public void run() {
        try {
            sleep(delay);
            while (running) {
                String level = CommonUtil.checkRooting(context, force, new String[2], checkFlags);
                try {
                    if (Integer.parseInt(level) > 0) CommonUtil.rootingDetected = true;
                } catch (NumberFormatException e) {
                }
                sleep(timerTime);
            }
        } catch (InterruptedException e) {
        }
    }
}
