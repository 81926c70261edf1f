package com.quariro.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Logging, file and geometry helpers of the reader.
 */
public class CommonUtils {
    private static final String TAG = "MLeader";

    private CommonUtils() {}

    /** Logs at level "v", "d", "i", "w" or "e" when the profile is DEBUGABLE. */
    public static void log(String level, String msg) {
        if (!MIDReaderProfile.getInstance().DEBUGABLE) return;
        if ("e".equals(level)) Log.e(TAG, msg);
        else if ("w".equals(level)) Log.w(TAG, msg);
        else if ("i".equals(level)) Log.i(TAG, msg);
        else if ("v".equals(level)) Log.v(TAG, msg);
        else Log.d(TAG, msg);
    }

    public static void showToastMessage(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the asset fileName to the app's files folder (once, or again when overwrite) and
     * returns its path; a missing asset gives the path where it would be.
     */
    public static String saveDataFile(Context context, String fileName, boolean overwrite) {
        File out = new File(context.getFilesDir(), fileName);
        if (out.exists() && !overwrite) return out.getAbsolutePath();
        try (InputStream in = context.getAssets().open(fileName); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (Exception e) {
            log("e", "saveDataFile " + fileName + " : " + e.getMessage());
        }
        return out.getAbsolutePath();
    }

    /** Writes data to folder/fileName under the app's files folder; false when it fails. */
    public static boolean saveFile(Context context, byte[] data, String folder, String fileName) {
        File dir = new File(context.getFilesDir(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) return false;
        try (OutputStream os = new FileOutputStream(new File(dir, fileName))) {
            os.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Keeps the captured picture in the result so that it can be saved with it (SAVE_IMAGE_MODE). */
    public static void saveRawImage() {
        Bitmap origin = RecognizeResult.getInstance().getOriginImage();
        log("d", "raw image kept : " + (origin != null));
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The name of the recognition model file for the screen's package. */
    public static String getCrmFileName(Activity activity) {
        return activity.getPackageName() + ".crm";
    }

    /** Maps a rect on the display (displaySize) onto the picture (pictureSize) the preview showed. */
    public static Rect convertDisplayROIToPictureROI(Point displaySize, Point previewSize, Point pictureSize, Rect displayRoi) {
        if (displayRoi == null || displaySize.x == 0 || displaySize.y == 0) return displayRoi;
        float sx = (float) pictureSize.x / displaySize.x;
        float sy = (float) pictureSize.y / displaySize.y;
        return new Rect((int) (displayRoi.left * sx), (int) (displayRoi.top * sy), (int) (displayRoi.right * sx), (int) (displayRoi.bottom * sy));
    }

    /**
     * Layout params that fit a preview of previewWidth x previewHeight into the screen keeping its
     * aspect ratio.
     */
    public static ViewGroup.LayoutParams getCameraScreenSize(int screenWidth, int screenHeight, int previewWidth, int previewHeight, ViewGroup.LayoutParams params) {
        if (previewWidth <= 0 || previewHeight <= 0) return params;
        float scale = Math.min((float) screenWidth / previewWidth, (float) screenHeight / previewHeight);
        params.width = Math.round(previewWidth * scale);
        params.height = Math.round(previewHeight * scale);
        return params;
    }
}
