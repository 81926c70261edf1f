package com.quariro.mobile.camera.module;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Size choices and frame conversion for the camera managers.
 */
public class CameraUtilities {
    private CameraUtilities() {}

    public static List<Point> convertCameraSizeToPoint(List<Camera.Size> sizes) {
        List<Point> points = new ArrayList<Point>();
        if (sizes != null) for (Camera.Size s : sizes) points.add(new Point(s.width, s.height));
        return points;
    }

    public static List<Point> convertUtilSizeToPoint(List<Size> sizes) {
        List<Point> points = new ArrayList<Point>();
        if (sizes != null) for (Size s : sizes) points.add(new Point(s.getWidth(), s.getHeight()));
        return points;
    }

    /** The size with the most pixels, or null for an empty list. */
    public static Point getMaximumPictureSize(List<Point> sizes) {
        Point best = null;
        if (sizes != null) for (Point p : sizes) if (best == null || (long) p.x * p.y > (long) best.x * best.y) best = p;
        return best;
    }

    private static double aspect(int w, int h) {
        return (double) Math.max(w, h) / Math.min(w, h);
    }

    /**
     * The picture size nearest desireResolution pixels among those within [minResolution,
     * maxResolution] with the display's aspect ratio first; else the nearest of all.
     */
    public static Point determineBestPictureSize(List<Point> sizes, MLCameraModule module, int displayWidth, int displayHeight,
                                                 int desireResolution, int minResolution, int maxResolution) {
        if (sizes == null || sizes.isEmpty()) return null;
        double target = displayWidth > 0 && displayHeight > 0 ? aspect(displayWidth, displayHeight) : 0;
        Point best = null;
        double bestScore = Double.MAX_VALUE;
        for (Point p : sizes) {
            long pixels = (long) p.x * p.y;
            if (pixels < minResolution || pixels > maxResolution) continue;
            double score = Math.abs(pixels - desireResolution) / (double) desireResolution
                    + (target > 0 ? Math.abs(aspect(p.x, p.y) - target) : 0);
            if (score < bestScore) { bestScore = score; best = p; }
        }
        if (best != null) return best;
        for (Point p : sizes) {
            double score = Math.abs((long) p.x * p.y - desireResolution);
            if (score < bestScore) { bestScore = score; best = p; }
        }
        return best;
    }

    /** The widest preview size not wider than maxWidth whose aspect ratio is nearest the display's. */
    public static Point determineBestPreviewSize(List<Point> sizes, int maxWidth, MLCameraModule module, int displayWidth,
                                                 int displayHeight, boolean swapped) {
        if (sizes == null || sizes.isEmpty()) return null;
        int w = swapped ? displayHeight : displayWidth;
        int h = swapped ? displayWidth : displayHeight;
        double target = w > 0 && h > 0 ? aspect(w, h) : 0;
        Point best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Point p : sizes) {
            if (maxWidth > 0 && Math.max(p.x, p.y) > maxWidth) continue;
            double diff = target > 0 ? Math.abs(aspect(p.x, p.y) - target) : 0;
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && p.x > best.x)) {
                best = p;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /** The largest thumbnail not wider than maxWidth with the picture's aspect ratio (or nearest). */
    public static Point determineBestThumbnailSize(List<Point> sizes, int maxWidth, MLCameraModule module, int pictureWidth, int pictureHeight) {
        return determineBestPreviewSize(sizes, maxWidth, module, pictureWidth, pictureHeight, false);
    }

    /** The frame (e.g. NV21 preview data) as JPEG bytes; null when the format can't be converted. */
    public static byte[] convertYUVtoJPEG(byte[] data, int format, Point size) {
        try {
            YuvImage image = new YuvImage(data, format, size.x, size.y, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, size.x, size.y), 95, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
