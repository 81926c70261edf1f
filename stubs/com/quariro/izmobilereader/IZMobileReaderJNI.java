// Stand-in for the ID-card recognition engine: it reads the card's fields from a QR code printed on the card (ZXing), finds the card as the dark area of the frame, and crops it; no text recognition.
package com.quariro.izmobilereader;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public class IZMobileReaderJNI {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;

    private int domain = -1;

    public int init(Context context) {
        return SUCCESS;
    }

    public int release() {
        return SUCCESS;
    }

    public int setDomain(int domain, Vector<String> dataPaths, Vector<String> lexPaths) {
        this.domain = domain;
        return SUCCESS;
    }

    public int setConfigurations(int group, int key, String value) {
        return SUCCESS;
    }

    public int setLanguageCode(int languageCode, int option) {
        return SUCCESS;
    }

    public int setBizRegiDb(String path) {
        return SUCCESS;
    }

    /** The corners (clockwise from top-left) of the dark area of an NV21 frame's luminance. */
    public int findEdgePoints(int type, byte[] nv21, int length, int width, int height, Rect roi, Rect inner, Rect outer, Point[] edgePoints) {
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((nv21[y * width + x] & 0xFF) < 128) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) return FAIL;
        edgePoints[0] = new Point(left, top);
        edgePoints[1] = new Point(right, top);
        edgePoints[2] = new Point(right, bottom);
        edgePoints[3] = new Point(left, bottom);
        return SUCCESS;
    }

    /** Crops the NV21 frame to the corners' bounding box as RGB24 (grey from the luminance). */
    public int transformPerspective(int type, byte[] nv21, int length, int width, int height, Point[] edgePoints, IZMobileReaderResultRgb out) {
        int left = width, top = height, right = 0, bottom = 0;
        for (Point p : edgePoints) {
            if (p == null) return FAIL;
            left = Math.max(0, Math.min(left, p.x));
            top = Math.max(0, Math.min(top, p.y));
            right = Math.min(width - 1, Math.max(right, p.x));
            bottom = Math.min(height - 1, Math.max(bottom, p.y));
        }
        int w = right - left + 1, h = bottom - top + 1;
        if (w <= 0 || h <= 0) return FAIL;
        byte[] rgb = new byte[w * h * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte l = nv21[(top + y) * width + left + x];
                int o = (y * w + x) * 3;
                rgb[o] = l; rgb[o + 1] = l; rgb[o + 2] = l;
            }
        }
        out.rgbData = rgb;
        out.rgbDataLen = rgb.length;
        out.rgbWidth = w;
        out.rgbHeight = h;
        return SUCCESS;
    }

    /**
     * Reads the card's QR code from image (a BMP file, or RGB24 pixels of width x height) and puts
     * its "key=value" lines into result.fields; FAIL when there is no readable code.
     */
    public int recognize(int type, byte[] image, int length, int width, int height, Rect roi, int rotation, IZMobileReaderResult result) {
        String text = decode(luminance(image, width, height), result);
        if (text == null) return FAIL;
        for (String line : text.split("[\\n;]")) {
            int eq = line.indexOf('=');
            if (eq > 0) result.fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return result.fields.isEmpty() ? FAIL : SUCCESS;
    }

    static LuminanceSource luminance(byte[] image, int width, int height) {
        if (image.length > 54 && image[0] == 'B' && image[1] == 'M') {
            int w = le32(image, 18), h = le32(image, 22), off = le32(image, 10);
            int rowSize = (w * 3 + 3) & ~3;
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int row = off + (h - 1 - y) * rowSize;
                for (int x = 0; x < w; x++) {
                    int b = image[row + x * 3] & 0xFF, g = image[row + x * 3 + 1] & 0xFF, r = image[row + x * 3 + 2] & 0xFF;
                    pixels[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
            return new RGBLuminanceSource(w, h, pixels);
        }
        if (image.length == width * height * 3) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000 | ((image[i * 3] & 0xFF) << 16) | ((image[i * 3 + 1] & 0xFF) << 8) | (image[i * 3 + 2] & 0xFF);
            }
            return new RGBLuminanceSource(width, height, pixels);
        }
        return new PlanarYUVLuminanceSource(image, width, height, 0, 0, width, height, false);
    }

    static String decode(LuminanceSource source, IZMobileReaderResult result) {
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            com.google.zxing.Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            ResultPoint[] p = r.getResultPoints();
            if (result != null && p != null && p.length >= 3) {
                result.regions.put("code", new Rect((int) Math.min(p[0].getX(), p[1].getX()), (int) Math.min(p[1].getY(), p[2].getY()),
                        (int) Math.max(p[1].getX(), p[2].getX()), (int) Math.max(p[0].getY(), p[1].getY())));
            }
            return r.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
