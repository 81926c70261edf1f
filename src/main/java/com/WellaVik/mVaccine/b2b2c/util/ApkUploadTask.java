/*
 * A worker thread that makes one blocking HTTP request when run and keeps the outcome in fields
 * for the caller to read. Without a PackageManager it writes the body string as the whole request
 * body. With one, it finds the installed APK of the given package and streams the body, the
 * package name and then the APK's raw bytes, each set off by decoded separator strings. On a 200
 * reply, both paths read the whole reply into memory and keep one JSON object from it. The fields
 * are plain, so callers should read them only after the thread has ended, for example after
 * join().
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalleria.mvaccine.platform.PlatformResolver;
import com.solrelia.smartmedic.VLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * A Thread can be started only once, so each instance makes at most one request.
 */
public final class ApkUploadTask extends Thread {

    private static String logTag = "";

    private String url;
    private String body;
    private String packageName;
    /**
     * Stays null unless the status is 200 and the reply parses as JSON with the decoded key, since
     * every failure before that is caught.
     */
    private JSONObject result;
    private PackageManager packageManager = null;
    /**
     * Only postRequest sets this, after the body is flushed, so it stays false on the APK upload
     * path.
     */
    private boolean sent = false;

    /**
     * Only postRequest sets this: the HTTP status, or 0 when no status could be read; on the APK
     * upload path it stays 0.
     */
    private int responseCode;

    /**
     * Leaves packageManager null, so run() takes the postRequest path.
     */
    public ApkUploadTask(String url, String body) {
        this.url = url;
        this.body = body;
    }

    /**
     * A non-null packageManager makes run() upload the APK of packageName; passing null here falls
     * back to postRequest.
     */
    public ApkUploadTask(String url, String body, String packageName, PackageManager packageManager) {
        this.url = url;
        this.body = body;
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    public JSONObject getResult() {
        return result;
    }

    public boolean isSent() {
        return sent;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void run() {
        // The path depends only on packageManager, not on packageName.
        if (packageManager == null) {
            postRequest();
        } else {
            uploadApk();
        }
    }

    private void postRequest() {
        URL url = null;
        HttpURLConnection c = null;
        int response = 0;

        try {
            VLog.log(logTag, StringTriple.xorDecode("") + this.url);
            // If the URL is malformed, url stays null, openConnection throws, and that catch
            // swallows it; c stays null, getResponseCode then fails too, and response keeps 0.
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            c = (HttpURLConnection) url.openConnection();
            // Seven-second connect and read timeouts limit how long the thread can block on each
            // phase.
            c.setConnectTimeout(7 * 1000);
            c.setReadTimeout(7 * 1000);
            c.setRequestMethod(PlatformResolver.decodeString(""));
            c.setRequestProperty(StringTriple.xorDecode(""), PlatformResolver.decodeString(""));
            c.setRequestProperty(StringTriple.xorDecode(""), PlatformResolver.decodeString(""));
            c.setRequestProperty(StringTriple.xorDecode(""), PlatformResolver.decodeString(""));
            c.setDoOutput(true);
            c.setDoInput(true);

            OutputStream output = c.getOutputStream();
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            output.write(this.body.getBytes());
            output.flush();

            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This waits for the server's reply; if it fails, response keeps 0, so the reply body
            // is not read.
            response = c.getResponseCode();
            VLog.log(logTag, StringTriple.xorDecode("") + response);
        } catch(Exception e) {
            e.printStackTrace();
        }

        responseCode = response;

        // when the request is successful (HttpStatus: 200)
        if (response == 200) {
            // get response body
            try {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int count;
                byte[] data = new byte[1024];
                // Reads in 1024-byte chunks until -1; a 2500-byte reply takes reads of 1024, 1024
                // and 452 bytes.
                while ((count = in.read(data, 0, 1024)) != -1) {
                    buffer.write(data, 0, count);
                }
                byte[] bytes = buffer.toByteArray();
                String response_body = new String(bytes);
                VLog.log(logTag, PlatformResolver.decodeString("") + response_body);

                // Invalid JSON or a missing key throws JSONException, which the catch below
                // swallows, leaving result null.
                JSONObject jo = new JSONObject(response_body);
                result = jo.getJSONObject(StringTriple.xorDecode(""));
                VLog.log(logTag, PlatformResolver.decodeString("") + this.result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached even after earlier failures, because each step above catches its own exceptions.
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * Runs the same connect, reply and parse steps as postRequest, but writes a body built from
     * several pieces and the APK file instead of one string.
     */
    private void uploadApk() {
        URL url = null;
        HttpURLConnection c = null;
        int response = 0;

        try {
            VLog.log(logTag, StringTriple.xorDecode("") + this.url);
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        final String body = this.body;
        final String apkFileName = this.packageName;

        try {
            PlatformResolver.decodeString("");
            StringTriple.xorDecode("");
            PlatformResolver.decodeString("");
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(7 * 1000);
            c.setReadTimeout(7 * 1000);
            c.setRequestMethod(StringTriple.xorDecode(""));
            c.setRequestProperty(PlatformResolver.decodeString(""), StringTriple.xorDecode(""));
            c.setRequestProperty(PlatformResolver.decodeString(""), StringTriple.xorDecode(""));
            c.setRequestProperty(PlatformResolver.decodeString(""), StringTriple.xorDecode(""));
            c.setDoOutput(true);
            c.setDoInput(true);

            // A package that is not installed throws NameNotFoundException here, which skips the
            // whole body write.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(apkFileName, 0);
            // publicSourceDir is the path of the installed APK that other apps may read.
            String sourcePath = appInfo.publicSourceDir;
            String appName = packageManager.getApplicationLabel(appInfo).toString();

            BannerFileChecker.check(sourcePath);
            // throws if the APK cannot be opened
            new FileInputStream(sourcePath);

            DataOutputStream dos = new DataOutputStream(c.getOutputStream());

            // The write order matters: opening separator, body field, package name header, file
            // bytes, then closing separators.
            dos.writeBytes(PlatformResolver.decodeString(""));

            dos.writeBytes(StringTriple.xorDecode("") + body + PlatformResolver.decodeString(""));
            dos.writeBytes(StringTriple.xorDecode(""));

            dos.writeBytes(PlatformResolver.decodeString("") + apkFileName + StringTriple.xorDecode("") + PlatformResolver.decodeString(""));
            dos.writeBytes(StringTriple.xorDecode(""));

            VLog.log(logTag, PlatformResolver.decodeString("") + body);
            VLog.log(logTag, StringTriple.xorDecode("") + apkFileName);


            // write file
            FileInputStream fin = new FileInputStream(sourcePath);
            int b;
            byte[] buffer = new byte[1024];
            // Copies the APK in 1024-byte chunks, so the whole file is never held in memory.
            while ((b = fin.read(buffer)) != -1) {
                dos.write(buffer, 0, b);
            }

            dos.writeBytes(PlatformResolver.decodeString(""));

            dos.writeBytes(StringTriple.xorDecode(""));
            fin.close();
            dos.flush();
            // Closing the stream ends the request body before getResponseCode reads the reply.
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // responseCode is not updated on this path; the status is only logged and checked
            // against 200.
            response = c.getResponseCode();
            VLog.log(logTag, PlatformResolver.decodeString("") + response);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // when the request is successful (HttpStatus: 200)
        if (response == 200) {
            // get response body
            try {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int count;
                byte[] data = new byte[1024];
                while ((count = in.read(data, 0, 1024)) != -1) {
                    buffer.write(data, 0, count);
                }
                byte[] bytes = buffer.toByteArray();
                String response_body = new String(bytes);

                JSONObject jo = new JSONObject(response_body);
                // As in postRequest, a parse error leaves result null.
                result = jo.getJSONObject(StringTriple.xorDecode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c != null) {
            c.disconnect();
        }
    }
}
