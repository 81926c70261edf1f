/*
 * Downloads each file name given to execute() on a background thread, decodes it to a Bitmap,
 * writes it as a PNG into the app cache directory, and hands the bitmaps to the listener on the UI
 * thread together with the banner key given at construction. doInBackground calls downloadBitmap
 * and then saveBitmap for each name in turn. The connection, stream and bitmap fields are reused
 * across those calls rather than kept per name.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class BannerDownloadAsyncTask extends AsyncTask<String, Integer, List<Bitmap>> {
    private static String logTag = "";
    private BannerListener listener = null;
    private String bannerKey = "";
    private String baseUrl = "";
    private Context context = null;
    private InputStream inputStream = null;
    private Bitmap bitmap = null;
    private HttpURLConnection connection = null;
    private int responseCode = -1;

    public BannerDownloadAsyncTask(Context context, String bannerName, BannerListener listener) {
        this.listener = listener;
        this.bannerKey = bannerName;
        this.context = context;
    }

    /**
     * The URL is baseUrl followed directly by fileName, so a base of "x/" and a name of "a.png"
     * give "x/a.png". A decoded bitmap is returned only on HTTP 200. Any other status or an
     * IOException yields null, and decodeStream itself may also give null for bytes that are not
     * an image.
     */
    private Bitmap downloadBitmap(String fileName) {
        Bitmap decodedImage;
        String urlString = new StringBuilder().insert(0, this.baseUrl).append(fileName).toString();
        try {
            this.connection = (HttpURLConnection) new URL(urlString).openConnection();
            this.connection.setDoInput(true);
            this.connection.connect();
            this.responseCode = this.connection.getResponseCode();
            if (this.responseCode == 200) {
                this.inputStream = this.connection.getInputStream();
                this.bitmap = BitmapFactory.decodeStream(this.inputStream);
                this.inputStream.close();
                decodedImage = this.bitmap;
                VLog.log(logTag, new StringBuilder().insert(0, RootingCheckThread.decode("")).append(fileName).toString());
            } else {
                decodedImage = null;
                VLog.log(logTag, new StringBuilder().insert(0, FailureText.decode("")).append(fileName).toString());
            }
        } catch (IOException e) {
            decodedImage = null;
            VLog.log(logTag, RootingCheckThread.decode(""));
            // The null check covers an exception thrown before any connection was ever assigned to
            // the field.
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }
        return decodedImage;
    }

    /**
     * A null image returns false without touching the disk, so a failed download is also logged as
     * a failed save. The name is joined straight onto the cache directory path, so it must carry
     * its own leading separator. createNewFile's result is ignored and FileOutputStream truncates,
     * so an existing file is overwritten.
     */
    private boolean saveBitmap(Bitmap image, String nonContextStr) {
        if (image == null) {
            return false;
        }
        String pathStr = new StringBuilder().insert(0, this.context.getCacheDir().getAbsolutePath()).append("").append(nonContextStr).toString();
        File file = new File(pathStr);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 90, fo);
            fo.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The result holds one entry per input name, in input order, with null where a download
     * failed, so list indices match argument indices.
     */
    protected List<Bitmap> doInBackground(String... nonContextStrs) {
        int queryCount = nonContextStrs.length;
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int index = 0; index < queryCount; index++) {
            Bitmap image = downloadBitmap(nonContextStrs[index]);
            bitmapList.add(image);
            if (saveBitmap(image, nonContextStrs[index])) {
                VLog.log(logTag, RootingCheckThread.decode("") + nonContextStrs[index]);
            } else {
                VLog.log(logTag, FailureText.decode("") + nonContextStrs[index]);
            }
        }
        return bitmapList;
    }

    /**
     * Runs on the UI thread. The listener is called only when at least one name was passed, and
     * the list may contain null entries.
     */
    protected void onPostExecute(List<Bitmap> nonContextStr) {
        super.onPostExecute(nonContextStr);
        if (nonContextStr.size() > 0) {
            this.listener.onSetBannerImage(this.bannerKey, nonContextStr);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Integer... paramss) {
    }
}
