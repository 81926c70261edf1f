// Stand-in for the ID-card recognition engine's preview helper: edge finding as IZMobileReaderJNI, and a frame's fitness for reading as its luminance contrast.
package com.quariro.izmobilereader;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Vector;

public class IZMobileleader extends IZMobileReaderJNI {

    /** 0-100: the standard deviation of the frame's luminance, scaled (a blank frame scores 0). */
    public int analyzeOcrSuitability(int type, byte[] nv21, int length, int width, int height) {
        int n = width * height;
        if (n <= 0 || nv21.length < n) return 0;
        long sum = 0, sq = 0;
        for (int i = 0; i < n; i++) {
            int l = nv21[i] & 0xFF;
            sum += l;
            sq += (long) l * l;
        }
        double mean = (double) sum / n;
        double sd = Math.sqrt(Math.max(0, (double) sq / n - mean * mean));
        return (int) Math.min(100, sd * 100 / 128);
    }
}
