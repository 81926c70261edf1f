/*
 * Checks whether the TSM proxy app is installed and how its version compares with the version a
 * remote server reports; it also offers hex conversion and logging helpers. requestVersionCheck
 * starts VersionCheckAsyncTask. Its background step builds the request URL from the static server
 * type and the installed proxy version, then GETs the body. Its main-thread step parses that body
 * and hands the caller's listener a JSON object with resultCode, plus resultMsg on error paths.
 * The server type, log tag and log level are static and shared by every caller in the process, and
 * the server type is read only when the background step runs.
 */
package com.priralio.usimlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TsmUtil {
    /**
     * Values for resultCode in the listener JSON: ERROR for bad responses or exceptions, LATEST
     * when no update is needed, REQUIRE when the server's major version is higher, SELECTION when
     * only the minor or patch is higher, and NOT_INSTALLED when the proxy package is absent.
     */
    public static final int VERSION_CODE_ERROR = 1000;
    public static final int VERSION_CODE_LATEST = 1001;
    public static final int VERSION_CODE_REQUIRE = 1002;
    public static final int VERSION_CODE_SELECTION = 1003;
    public static final int VERSION_CODE_NOT_INSTALLED = 1004;

    /**
     * Selectors for getServerVersionCheckUrl; any other value falls through to the production
     * host.
     */
    public static final int SERVER_PRODUCTION = 0;
    public static final int SERVER_VERIFICATION = 1;
    public static final int SERVER_DEVELOPMENT = 2;

    static final String TSM_PROXY_PKG_NAME = "com.priralio.tsmproxy";

    /**
     * Read by getServerVersionCheckUrl on the background thread; it stays 0, SERVER_PRODUCTION,
     * until set.
     */
    private static int mServerType;

    static String LOG_TAG = "UsimLib";
    /**
     * Compared against android.util.Log priorities in log; the default 7 is above Log.ERROR (6),
     * so every call returns early until setLogLevel lowers it.
     */
    static int LOG_LEVEL = 7;

    static void logv(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }
    static void logd(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }
    static void logw(String tag, String message) {
        log(Log.WARN, tag, message);
    }
    static void logi(String tag, String message) {
        log(Log.INFO, tag, message);
    }
    static void loge(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    static void logv(String tag, String message, Throwable t) {
        log(Log.VERBOSE, tag, message, t);
    }
    static void logd(String tag, String message, Throwable t) {
        log(Log.DEBUG, tag, message, t);
    }
    static void logw(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }
    static void logi(String tag, String message, Throwable t) {
        log(Log.INFO, tag, message, t);
    }
    static void loge(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    /**
     * Levels below LOG_LEVEL return at once; e.g. with LOG_LEVEL 4, logd (Log.DEBUG, 3) stops here
     * while logw (5) gets past the check.
     */
    static void log(int level, String tag, String message) {
        if (level < LOG_LEVEL)
        	return;
    }

    static void log(int level, String tag, String message, Throwable t) {
        if (level < LOG_LEVEL)
        	return;
    }

    /**
     * Set the tag for logging
     */
    public static void setLogTag(String tag) {
        LOG_TAG = tag;
    }

    /**
     * Set the log level
     */
    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    /**
     * Set the type of version check server
     *
     * @param serverType
     * {@link #SERVER_PRODUCTION}
     * {@link #SERVER_VERIFICATION}
     * {@link #SERVER_DEVELOPMENT}
     */
    public static void setVersionCheckServerType(int serverType) {
        mServerType = serverType;
    }

    /**
     * Runs one version check. The execute arguments are the Context, then the listener, in that
     * order; they are cast at the start of doInBackground and kept in fields for onPostExecute,
     * which AsyncTask runs on the main thread after the background step. An AsyncTask can be
     * executed only once, so requestVersionCheck creates a new one per call.
     */
    static class VersionCheckAsyncTask extends AsyncTask<Object, Void, String> {
        Context mContext;
        VersionCheckListener mVersionCheckListener;

        @Override
        protected String doInBackground(Object... objects) {
            HttpURLConnection con = null;
            InputStream is = null;
            BufferedReader rd = null;

            try {
                // A wrong argument type, or fewer than two arguments, throws into the catch below,
                // and the method returns null.
                mContext = (Context) objects[0];
                mVersionCheckListener = (VersionCheckListener) objects[1];

                String url = getServerVersionCheckUrl(mContext);
                logd(LOG_TAG, "url: " + url);

                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("GET");

                StringBuilder sb = new StringBuilder();
                // Only HTTP 200 fills the builder; any other status returns an empty string, which
                // onPostExecute fails to parse and reports as VERSION_CODE_ERROR.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();
                    rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    // Lines are joined without separators, so the JSON arrives as one string with
                    // its line breaks removed.
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                }

                return sb.toString();
            } catch (Exception e) {
                // Failures in the URL, the connection or the reading end here, and the method
                // returns null below.
                loge(LOG_TAG, "error: " + e.getMessage(), e);
            } finally {
                // Runs on both the return path and the error path; each close swallows its own
                // exception, so one failure does not skip the next.
                if (con != null) {
                    con.disconnect();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (Exception e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            logd(LOG_TAG, "res: " + s);
            // Filled in by whichever branch runs and passed to the listener at the end on every
            // path.
            JSONObject resJson = new JSONObject();
            try {
                // Parsing comes first, so a null, empty or non-JSON response is reported as
                // VERSION_CODE_ERROR through the catch, even when the proxy is not installed.
                JSONObject json = new JSONObject(s);
                String packageVersionName = getPackageVersionName(mContext, TSM_PROXY_PKG_NAME);
                // An empty name means getPackageVersionName found no such package.
                if (packageVersionName.isEmpty()) {
                    resJson.put("resultCode", VERSION_CODE_NOT_INSTALLED);
                } else if (!json.has("header") || !json.has("body")) {
                    resJson.put("resultCode", VERSION_CODE_ERROR);
                    resJson.put("resultMsg", "require value empty");
                } else {
                    JSONObject header = (JSONObject) json.get("header");
                    JSONObject body = (JSONObject) json.get("body");
                    if (!header.has("result_code") || !body.has("agent_version")) {
                        resJson.put("resultCode", VERSION_CODE_ERROR);
                        resJson.put("resultMsg", "require value empty");
                    } else {
                        String resultCode = header.getString("result_code");
                        // Any header result_code other than "0000" counts as a server-side failure
                        // and is echoed in resultMsg.
                        if (!resultCode.equals("0000")) {
                            resJson.put("resultCode", VERSION_CODE_ERROR);
                            resJson.put("resultMsg", "server result code: " + resultCode);
                        } else {
                            String agentVersion = body.getString("agent_version");

                            // Compares dot-separated parts numerically, major first. A higher
                            // server major gives REQUIRE; with equal majors a higher minor, or with
                            // equal minors a higher patch, gives SELECTION. Server "2.0.0" over
                            // installed "1.9.3" gives REQUIRE;
                            // "1.4.2" over "1.4.0" gives SELECTION. Fewer than three parts, or a
                            // non-numeric part, throws and is reported as an error.
                            if (Integer.parseInt(agentVersion.split("\\.")[0]) > Integer.parseInt(packageVersionName.split("\\.")[0])) {
                                resJson.put("resultCode", VERSION_CODE_REQUIRE);
                            } else if (Integer.parseInt(agentVersion.split("\\.")[0]) < Integer.parseInt(packageVersionName.split("\\.")[0])) {
                                resJson.put("resultCode", VERSION_CODE_LATEST);
                            } else if (Integer.parseInt(agentVersion.split("\\.")[1]) > Integer.parseInt(packageVersionName.split("\\.")[1])) {
                                resJson.put("resultCode", VERSION_CODE_SELECTION);
                            } else if (Integer.parseInt(agentVersion.split("\\.")[1]) == Integer.parseInt(packageVersionName.split("\\.")[1])
                                    && Integer.parseInt(agentVersion.split("\\.")[2]) > Integer.parseInt(packageVersionName.split("\\.")[2])) {
                                resJson.put("resultCode", VERSION_CODE_SELECTION);
                            } else {
                                // Reached when the server's minor version is lower, or the minors
                                // are equal and its patch is not higher; e.g. server "1.4.0"
                                // against installed "1.4.2" gives LATEST.
                                resJson.put("resultCode", VERSION_CODE_LATEST);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                loge(LOG_TAG, "version check failed: " + e.getMessage(), e);
                // put declares JSONException, so the fallback needs its own try.
                try {
                    resJson.put("resultCode", VERSION_CODE_ERROR);
                    resJson.put("resultMsg", e.getMessage());
                } catch (JSONException ex) {
                    loge(LOG_TAG, "version check failed: " + ex.getMessage(), e);
                }
            }

            // Runs on the main thread.
            mVersionCheckListener.onVersionCheck(resJson);
        }
    }

    /**
     * Flags 0 asks for no extra package details; a missing package returns null instead of
     * throwing.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            loge(LOG_TAG, "NameNotFoundException", e);

            return null;
        }
    }

    /**
     * An empty string stands for "not installed", which both onPostExecute and the URL builder
     * rely on.
     */
    private static String getPackageVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);

        if (packageInfo != null) {
            return packageInfo.versionName;
        }

        return "";
    }

    private static String getServerVersionCheckUrl(Context context) {
        String serverUrl;
        switch (mServerType) {
            case SERVER_VERIFICATION:
                serverUrl = "https://203.0.113.36:13443";
                break;

            case SERVER_DEVELOPMENT:
                serverUrl = "http://203.0.113.93:12443";
                break;

            case SERVER_PRODUCTION:
            default:
                serverUrl = "https://tsm.example:13443";
        }
        // A JVM system property named tsm.server, when set, replaces the host chosen by server
        // type.
        serverUrl = System.getProperty("tsm.server", serverUrl);

        String packageVersionName = getPackageVersionName(context, TSM_PROXY_PKG_NAME);

        // The installed version goes in with its dots removed, so "1.4.2" becomes
        // agent_version=142; when the proxy is absent, the parameter is empty.
        return serverUrl + "/tsm/common/version"
                + "?tsm_agent=PHONE;9999;com.priralio.tsmlibtest;AGENT_KEY_PLACEHOLDER"
                + "&agent_version=" + packageVersionName.replace(".", "");
    }

    /**
     * Version Check
     */
    public static void requestVersionCheck(Context context, VersionCheckListener versionCheckListener) {
        // Returns at once; the result arrives later through the listener on the main thread.
        new VersionCheckAsyncTask().execute(context, versionCheckListener);
    }

    /**
     * Version check callback Interface
     */
    public interface VersionCheckListener {
        /**
         * Receives resultCode, one of the VERSION_CODE_ constants, plus resultMsg on error paths.
         */
        void onVersionCheck(JSONObject json);
    }

    public static void installUsimAgent(Context context) {
        Uri marketUri = Uri.parse("market://details?id=" + TSM_PROXY_PKG_NAME);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        context.startActivity(marketIntent);
    }

    /**
     * Upper-case digits, so output looks like "0AFF".
     */
    static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    static String bytesToHex(byte[] data) {
        return bytesToHex(data, 0, data.length);
    }

    /**
     * Each byte becomes two characters, high nibble first: {0x0A, 0xFF} gives "0AFF". The loop
     * covers data[offset] through data[offset + len - 1].
     */
    static String bytesToHex(byte[] data, int offset, int len) {
        if (data == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the shift yields a
            // nibble from 0 to 15.
            int v = data[i] & 0xFF;
            sb.append(hexDigits[v >>> 4]);
            sb.append(hexDigits[v & 0xF]);
        }

        return sb.toString();
    }

    /**
     * Accepts either case and skips spaces, tabs and newlines between pairs; "0a ff" gives {0x0A,
     * (byte) 0xFF}. Any other character throws RuntimeException.
     */
    static byte[] hexToBytes(String hex) {
        char[] inData = hex.toCharArray();
        int outOffset = 0;
        int inOffset = 0;
        // Sized for the case of no whitespace; the result is trimmed to the bytes actually written
        // at the end.
        int outLen = inData.length / 2;
        byte[] out = new byte[outLen];

        while (inOffset < inData.length) {
            int hexDigit = inData[inOffset++];
            if (hexDigit == ' ' || hexDigit == '\t' || hexDigit == '\n')
                continue;

            if (hexDigit >= '0' && hexDigit <= '9') {
                hexDigit -= '0';
            } else if (hexDigit >= 'a' && hexDigit <= 'f') {
                // Subtracting 'a' - 10 maps 'a'..'f' to 10..15; e.g. 'c' (99) minus 87 gives 12.
                hexDigit -= 'a' - 10;
            } else if (hexDigit >= 'A' && hexDigit <= 'F') {
                hexDigit -= 'A' - 10;
            } else {
                throw new RuntimeException("invalid digit");
            }
            // The first digit becomes the high nibble, e.g. 'a' gives 0xA0.
            int current = hexDigit << 4;

            // second digit of the pair; whitespace here drops the pending first digit
            hexDigit = inData[inOffset++];
            if (hexDigit == ' ' || hexDigit == '\t' || hexDigit == '\n')
                continue;

            if (hexDigit >= '0' && hexDigit <= '9') {
                hexDigit -= '0';
            } else if (hexDigit >= 'a' && hexDigit <= 'f') {
                hexDigit -= 'a' - 10;
            } else if (hexDigit >= 'A' && hexDigit <= 'F') {
                hexDigit -= 'A' - 10;
            } else {
                throw new RuntimeException("invalid digit");
            }

            out[outOffset++] = (byte) (current | hexDigit);
        }

        byte[] result = new byte[outOffset];
        System.arraycopy(out, 0, result, 0, outOffset);
        return result;
    }
}
