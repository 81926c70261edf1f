/*
 * Runs a native integrity inspection of the host app against an inspection server and, on success,
 * returns the session id and token from that inspection. Native code loads when the class
 * initializes, and the single shared instance is created lazily through the holder class.
 * authenticateApp validates its arguments, gathers the package name and version, passes them with
 * an HTTP client to the native inspection, and turns a nonzero four-digit status into an
 * exception. Only after a zero status does it read the session id and token.
 */
package com.eltenor.appiron.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.security.InvalidParameterException;

import javax.net.ssl.TrustManager;

public class AppIronClient {
    static {
        // Both libraries must be loaded before any native method here is called, so loading
        // happens during class initialization.
        System.loadLibrary("KeySharp_Android_Core");
        System.loadLibrary("AppIron-jni_v" + "2.11.7");
    }

    private static class Holder {
        /**
         * Created on the first getInstance call; class initialization guarantees this happens
         * once, even with concurrent callers.
         */
        static final AppIronClient INSTANCE = new AppIronClient();
    }

    private AppIronClient() {
    }

    public static AppIronClient getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized AppIronResult authenticateApp(Context context, String inspectServerUrl) throws IOException, AppIronException {
        return authenticateApp(context, inspectServerUrl, 5000, 5000, null);
    }

    /**
     * Synchronized so that no second inspection can run between an inspection and the reads of its
     * session id and token.
     */
    public synchronized AppIronResult authenticateApp(Context context, String inspectServerUrl, int connectTimeout, int readTimeout, TrustManager[] trustManagers) throws IOException, AppIronException {
        // The inspection blocks on network work, so a call from the main thread fails immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Run AppIron on background thread.");
        }
        if (context == null) {
            throw new InvalidParameterException("Invalid context value.");
        }
        if (inspectServerUrl == null || inspectServerUrl.length() == 0) {
            throw new InvalidParameterException("Invalid inpectServerUrl value.");
        }
        // Both timeouts must lie from 0 to 60000 inclusive; the short overload uses 5000 for each.
        if (!(0 <= connectTimeout && connectTimeout <= 60000)) {
            throw new InvalidParameterException("Invalid connectTimeout value.");
        }
        if (!(0 <= readTimeout && readTimeout <= 60000)) {
            throw new InvalidParameterException("Invalid readTimeout value.");
        }

        Context appContext = context.getApplicationContext();

        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvalidParameterException("Invalid context value.");
        }

        // The version is sent as name and code joined by a dash; versionName "1.4" with
        // versionCode 12 gives "1.4-12".
        String resultStr = IiiiiIIiiI(appContext, packageInfo.packageName, packageInfo.versionName + "-" + packageInfo.versionCode, HttpClient.create(inspectServerUrl, connectTimeout, readTimeout, trustManagers));

        // A result shorter than four characters, or not starting with digits, makes this throw a
        // runtime exception rather than AppIronException.
        int resultCode = Integer.parseInt(resultStr.substring(0, 4));

        StringBuilder resultMessage = new StringBuilder();
        switch (resultCode) {
            case 0:
                break;
            case 8000:
                resultMessage.append("Unregistered package.");
                break;
            case 9001:
                resultMessage.append("Faked apk.");
                break;
            case 9002:
                resultMessage.append("Rooted device.");
                break;
            case 9003:
                resultMessage.append("Faked native library.");
                break;
            case 9004:
                resultMessage.append("Blackapp installed.");
                break;
            default:
                resultMessage.append("Other errors.");
                break;
        }
        // Any text after the status is appended in parentheses; "9001x" gives code 9001 with the
        // message "Faked apk.(x)".
        if (resultStr.length() > 4) {
            resultMessage.append("(").append(resultStr.substring(4)).append(")");
        }

        if (resultCode != 0) {
            throw new AppIronException(resultCode, resultMessage.toString());
        }

        AppIronResult ret = new AppIronResult();
        // These read state left by the native inspection above, so they must come after it.
        ret.setSessionId(iiIIiiIIIi());
        ret.setToken(IiiiIiiIII());

        return ret;
    }

    // Runs the inspection; the result starts with a 4-digit status code
    private native String IiiiiIIiiI(Context context, String packageName, String versionName, HttpClient httpClient);

    // Session id of the last inspection
    private native String iiIIiiIIIi();

    // Token of the last inspection
    private native String IiiiIiiIII();
}
