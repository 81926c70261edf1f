/*
 * Static helpers that keep session values for the process in static fields and work with Android
 * services. setData, setDataFromUri and setUserInfo fill the access token, user key and birth
 * date. getAccessToken, getUserKey and getUserInfoJson read them back, and the last two decrypt
 * with CBC using the key and IV from WiseB1SSecureUtil. Other methods send local finish
 * broadcasts, check whether the app is in the foreground, blank WebView cookies for a URL, and
 * read the app version, phone number and Android ID. getDeviceKey builds a device key from a
 * stored local key and the Android ID.
 */
package com.evmevik.b1s.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.evmevik.b1s.network.model.GetUserResponse;
import com.evmevik.b1s.network.model.UserInfoResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceUtil {
    private static String accessToken;
    private static String userKey;
    private static String birth;

    /**
     * A local broadcast reaches only receivers registered in this process.
     */
    public static void sendFinishAllBroadcast(Context cxt) {
            Intent finishIntent = new Intent("com.sktelecom.tauth.ACTION_FINISH");
            finishIntent.addCategory("com.sktelecom.tauth.CATEGORY_ALL_FINISH");
            LocalBroadcastManager.getInstance(cxt).sendBroadcast(finishIntent);
    }

    // 앱이 포그라운드에 있으면 false 를 반환
    public static boolean isAppInBackground(Context context) {
        // Stays true unless this package is found in the foreground, so any failed match reports
        // background.
        boolean isBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 the process list is scanned for a foreground-importance process whose
        // package list holds this package. Older versions compare the top activity of the most
        // recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : l) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String name : info.pkgList) {
                        if (name.equals(context.getPackageName())) {
                            isBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> l = activityManager.getRunningTasks(1);
            ComponentName componentInfo = l.get(0).topActivity;
            String name = componentInfo.getPackageName();

            if (name.equals(context.getPackageName())) {
                isBackground = false;
            }
        }

        return isBackground;
    }

    /**
     * Returns an empty string rather than null when no token has been set; the context is unused.
     */
    public static String getAccessToken(Context context) {
        String retValue = "";

        if (accessToken != null) {
            retValue = accessToken;
        }

        return retValue;
    }

    /**
     * A non-empty stored key is treated as Base64 CBC ciphertext. decryptCbc returns null instead
     * of throwing on failure, so the result can be null. An empty key is returned as is, and a
     * null key becomes "".
     */
    public static String getUserKey(Context context) {
        String retValue = "";
        if(userKey != null && !userKey.isEmpty()){
            try {
                retValue = CryptoUtil.decryptCbc(userKey,
                        WiseB1SSecureUtil.getInstance().getParamEncryptKey().getBytes(),
                        WiseB1SSecureUtil.getInstance().getParamEncryptIv().getBytes());

            } catch (Exception e) {
                retValue = "";
            }
        } else {
            if (userKey != null) {
                retValue = userKey;
            }
        }
        return retValue;
    }

    /**
     * On first use, stores the current time as digits in yyyyMMddHHmmssSSS form, 17 digits, under
     * PREF_KEY_LK. Later calls return that same value, so it stays fixed for the install.
     */
    public static String getOrCreateLocalKey(Context context) {
        String localKey = PrefsManager.getInstance(context).getValue("PREF_KEY_LK");
        if (localKey == null || localKey.isEmpty()) {
            localKey = Long.toString(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())));
            PrefsManager.getInstance(context).putValue("PREF_KEY_LK", localKey);
        }

        return localKey;
    }

    /**
     * Returns null when no birth date is held. Otherwise the decrypted birth date goes into the
     * JSON. If decryption fails it is null, and Gson leaves null fields out by default.
     */
    public static String getUserInfoJson(Context context) {
        UserInfoResponse userInfoResponse = null;

        if(birth != null && !birth.isEmpty()) {
            userInfoResponse = new UserInfoResponse();

            userInfoResponse.setBirth(CryptoUtil.decryptCbc(
                    birth,
                    WiseB1SSecureUtil.getInstance().getParamEncryptKey().getBytes(),
                    WiseB1SSecureUtil.getInstance().getParamEncryptIv().getBytes()));

        } else {
            return null;
        }

        return new Gson().toJson(userInfoResponse);
    }

    /**
     * Null if the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String retValue = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            retValue = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return retValue;
    }

    /**
     * Receivers read IS_FINISH_ALL and, when given, FINISH_NAME; a null finishName leaves that
     * extra out.
     */
    public static void sendFinishRequest(Context context, boolean finishAll, String finishName) {
        Intent finishIntent = new Intent("com.evmevik.b1s.ACTION_FINISH");
        finishIntent.addCategory("com.evmevik.b1s.CATEGORY_REQUEST_ACTION");
        finishIntent.putExtra("com.evmevik.b1s.IS_FINISH_ALL", finishAll);
        if (finishName != null) {
            finishIntent.putExtra("com.evmevik.b1s.FINISH_NAME", finishName);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
    }

    /**
     * 쿠키값 비우기
     */
    public static void clearCookies(Context context, String url) {
        // Each cookie on the URL is overwritten with an empty value under the same name, taken
        // from the text before the first '='. Any exception, including one from CookieManager, is
        // swallowed.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (url != null) {
                String cookieString = cookieManager.getCookie(url);
                if (cookieString != null && !cookieString.isEmpty()) {
                    String[] cookies = cookieString.split(";");
                    if (cookies == null || cookies.length <= 0) {

                        return;
                    }

                    for (String cookie : cookies) {
                        String[] nameAndValue = cookie.split("=");

                        if (nameAndValue == null || nameAndValue.length <= 0) {
                            continue;
                        }

                        if (nameAndValue[0] != null) {
                            cookieManager.setCookie(url, nameAndValue[0] + "=");
                        }
                    }

                    // Below API 21 the sync manager pushes the change to storage; later versions
                    // use flush.
                    if (Build.VERSION.SDK_INT < 21) {
                        CookieSyncManager.getInstance().sync();
                    } else {
                        cookieManager.flush();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes a GetUserResponse JSON and keeps birth and userKey as received; getUserKey and
     * getUserInfoJson decrypt them on read. Null or empty input leaves the previous values.
     */
    public static void setUserInfo(String userInfo) {
        if (userInfo != null && !userInfo.isEmpty()) {
            GetUserResponse userInfoObj = JsonUtils.fromJson(userInfo,
                    GetUserResponse.class);
            birth = userInfoObj.getResult().getBirth();
            userKey = userInfoObj.getResult().getUserKey();
        }
    }

    public static void setDataFromUri(String data) {
        if (data == null) {
            return;
        }
        LogUtils.log("setData");
        try {
            Uri uri = Uri.parse(data);
            if (uri.isHierarchical()) {
                accessToken = uri.getQueryParameter("accessToken");
            }
        } catch(Exception e){
        }
    }

    /**
     * Both values must be non-null or nothing changes. userNo becomes what getAccessToken returns,
     * and userKey is stored as given, so getUserKey will try to decrypt it.
     */
    public static void setData(String userNo, String userKey) {
        if (userNo == null || userKey == null) {
            return;
        }

        DeviceUtil.accessToken = userNo;
        DeviceUtil.userKey = userKey;

    }

    public static String getDeviceSalt(Context context) {
        String salt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Gives "" when the setting is absent.
        return salt == null ? "" : salt;
    }

    public static String getDeviceKey(Context context) {
        // For example, a 17-digit local key followed by the Android ID string.
        return getOrCreateLocalKey(context) + getDeviceSalt(context);
    }

    public static String getPhoneNumber(Context context) {
        String number = null;
        try {
            // Without phone permission this throws SecurityException, and the method then returns
            // "".
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
        }
        return number == null ? "" : number;
    }

    /**
     * Stored under PREF_KEY_BASE_URL, overwriting any earlier value.
     */
    public static void saveBaseUrl(Context context, String url) {
        PrefsManager.getInstance(context).putValue("PREF_KEY_BASE_URL", url);
    }
}
