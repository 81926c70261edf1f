package com.lorvadex.passcar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtils {
    /** A new file in the app's picture folder for the camera to write its photo to. */
    public static Uri getImageUri(Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "passcar_" + System.currentTimeMillis() + ".jpg"));
    }

    /** The bitmap as a Base64 JPEG, without line breaks. */
    public static String getBitmapString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
