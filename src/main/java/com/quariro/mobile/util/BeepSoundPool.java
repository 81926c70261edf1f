package com.quariro.mobile.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The shutter beep of the auto capture: a short tone, paused while the screen is paused.
 */
public class BeepSoundPool {
    private static BeepSoundPool instance;
    private ToneGenerator tone;
    private boolean played = false;
    private boolean paused = false;

    public static synchronized BeepSoundPool getInstance() {
        if (instance == null) instance = new BeepSoundPool();
        return instance;
    }

    /** Prepares the tone; false when the device offers no tone generator. */
    public boolean createSoundPool(Context context) {
        try {
            if (tone == null) tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            played = false;
            paused = false;
            return true;
        } catch (RuntimeException e) {
            tone = null;
            return false;
        }
    }

    public void playBeepSound() {
        if (tone == null || paused) return;
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        played = true;
    }

    public boolean isPlayed() {
        return played;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pauseBeepSound() {
        paused = true;
        if (tone != null) tone.stopTone();
    }

    public void resumeBeepSound() {
        paused = false;
    }

    public void releaseSoundPool() {
        if (tone != null) tone.release();
        tone = null;
        played = false;
    }
}
