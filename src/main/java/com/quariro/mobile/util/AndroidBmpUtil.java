package com.quariro.mobile.util;

import android.graphics.Bitmap;

/**
 * Encodes a bitmap as a 24-bit BMP file (bottom-up BGR rows padded to 4 bytes), the image form
 * the recognizer reads.
 */
public class AndroidBmpUtil {
    private AndroidBmpUtil() {}

    public static byte[] save(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        byte[] out = new byte[54 + imageSize];
        out[0] = 'B'; out[1] = 'M';
        putInt(out, 2, out.length);
        putInt(out, 10, 54);
        putInt(out, 14, 40);
        putInt(out, 18, w);
        putInt(out, 22, h);
        out[26] = 1;
        out[28] = 24;
        putInt(out, 34, imageSize);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int row = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                out[row + x * 3] = (byte) p;
                out[row + x * 3 + 1] = (byte) (p >> 8);
                out[row + x * 3 + 2] = (byte) (p >> 16);
            }
        }
        return out;
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v; b[off + 1] = (byte) (v >> 8); b[off + 2] = (byte) (v >> 16); b[off + 3] = (byte) (v >> 24);
    }
}
