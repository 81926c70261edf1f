/*
 * Reads device facts through static helpers: screen size and density from WindowManager, SIM and
 * line identifiers and roaming from TelephonyManager, connectivity from ConnectivityManager, and
 * storage sizes from StatFs over the data directory. Each method looks up the system service it
 * needs on every call, and the class keeps no state besides a log tag, so calls can come in any
 * order. The IMEI, IMSI, ICCID and device-id getters return an empty string when the service is
 * missing, the value is empty or a SecurityException is thrown, while getMdn and
 * getNetworkOperatorName can return null. isOpmdDevice builds on getMdn, and is1024Device builds
 * on the two dimension getters.
 */
package com.priralio.smartotp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to manage device information.
 *
 */
class DeviceUtilUnder10 {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * True when either raw display dimension is exactly 1024 pixels, so 768x1024 and 1024x600 both
     * match but 1080x1920 does not; a null context makes both getters return 0, which gives false.
     */
    public static boolean is1024Device(Context context) {
        boolean bResult = false;
        if (getLcdHeight(context) == 1024 || getLcdWidth(context) == 1024) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * Returns 0 when the context is null or when any exception is thrown while reading the default
     * display, so callers cannot tell a failure apart from a zero-height display.
     */
    public static int getLcdHeight(Context context) {
        int nLcdHeight = 0;
        try {
            if (context != null) {
                WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = window.getDefaultDisplay();
                nLcdHeight = display.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nLcdHeight;
    }

    /**
     * Mirrors getLcdHeight for the width, with the same 0 fallback on a null context or an
     * exception.
     */
    public static int getLcdWidth(Context context) {
        int nLcdWidth = 0;
        try {
            if (context != null) {
                WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = window.getDefaultDisplay();
                nLcdWidth = display.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nLcdWidth;
    }

    public static String getNetworkOperatorName(Context context) {
        String strOperatorName = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephony != null) {
            strOperatorName = telephony.getNetworkOperatorName();
        }

        return strOperatorName;
    }

    /**
     * Free space on the data partition minus a fixed 10 MiB reserve, clamped so it never goes
     * below zero.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();

        // With 4096-byte blocks and 5000 free blocks: 20,480,000 - 10,485,760 = 9,994,240 bytes;
        // anything under 10 MiB free ends up as 0 through the clamp below.
        long availableAppMemory = (blockSize * availableBlocks) - (10 * 1024 * 1024);

        if (availableAppMemory < 0) {
            availableAppMemory = 0;
        }

        return availableAppMemory;
    }

    // IMEI
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String strImei = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephony) {
            try {
                strImei = telephony.getDeviceId();
            } catch (SecurityException e) {
                Log.getStackTraceString(e);
            }
        }

        // Turns both a null result (no service, SecurityException) and an empty one into "", so
        // callers never get null from this getter.
        if (TextUtils.isEmpty(strImei)) {
            strImei = "";
        }

        return strImei;
    }

    // IMSI
    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        String strImsi = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephony) {
            try {
                strImsi = telephony.getSubscriberId();
            } catch (SecurityException e) {
                Log.getStackTraceString(e);
            }
        }

        if (TextUtils.isEmpty(strImsi)) {
            strImsi = "";
        }

        return strImsi;
    }

    // ICCID
    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(Context context) {
        String strSimSerialNumber = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephony) {
            try {
                strSimSerialNumber = telephony.getSimSerialNumber();
            } catch (SecurityException e) {
                Log.getStackTraceString(e);
            }
        }

        // A 19-character serial gets a trailing "F" to become 20 characters; any other length is
        // left as it is.
        if (null != strSimSerialNumber && strSimSerialNumber.length() == 19) {
            strSimSerialNumber = strSimSerialNumber + "F";
        }

        if (TextUtils.isEmpty(strSimSerialNumber)) {
            strSimSerialNumber = "";
        }

        return strSimSerialNumber;
    }

    /**
     * Check if roaming status that is passed as an argument.
     *
     * @param context a context.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRoaming(Context context) {

        // A missing context, telephony-free answers aside, counts as roaming, so callers that
        // block on roaming stay blocked when the state cannot be read.
        if (context == null)
            return true;

        // is signal roaming
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Signal roaming is checked first and ends the method early; data roaming is only looked
        // at when the signal is not roaming.
        if (telephony != null && telephony.isNetworkRoaming()) {
            return true;
        }

        // is data roaming
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return true;
        }

        // A null or empty list of networks is also reported as roaming, and false comes back only
        // when every non-null entry reports no roaming.
        NetworkInfo[] arrNetInfo = conn.getAllNetworkInfo();
        if (arrNetInfo == null) {
            return true;
        }

        int nNetInfoCount = arrNetInfo.length;

        if (nNetInfoCount < 1) {
            return true;
        }

        for (NetworkInfo networkInfo : arrNetInfo) {
            if (networkInfo != null && networkInfo.isRoaming()) {
                return true;
            }
        }
        return false;
    }

    /**
     * To get OS version.
     *
     * @return 소수점 첫번째 자리 까지만.
     */
    public static String getOSVersion() {
        String strVer = Build.VERSION.RELEASE;

        // 소수점 아래 자리수를 제거한다.//
        if (strVer.length() > 3) {
            // Keeps the first three characters of the release string, so "4.4.2" becomes "4.4"
            // while "10" or "9" stays unchanged.
            strVer = strVer.substring(0, 3);
        }

        return strVer;
    }

    public static String getFullOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * To get Android OS version code.(android.os.Build.VERSION_CODES 에 있는걸 int값을 리턴)
     */
    public static int getOSVersionCode() {
        // The raw API level, comparable with the Build.VERSION_CODES constants.
        int nVersionCode = Build.VERSION.SDK_INT;

        return nVersionCode;
    }

    @SuppressLint("HardwareIds")
    public static String getMdn(Context context) {
        String strMDN = null;

        // To check if a sim card is installed in the phone.
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                int simState = telephony.getSimState();
                // With no SIM inserted the method returns null at once, without trying to read the
                // line number.
                if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                    return null;
                }
            }

            if (telephony != null) {
                try {
                    strMDN = telephony.getLine1Number();
                } catch (SecurityException e) {
                    Log.getStackTraceString(e);
                }

                // MDN 번호 +82 제거 처리.
                if (!TextUtils.isEmpty(strMDN)) {
                    // Every "+82" becomes "0", then a leading "82" becomes "0" once; spaces are
                    // removed afterwards, so "+82 10 1234 5678" ends as "01012345678" and
                    // "821012345678" also ends as "01012345678".
                    strMDN = strMDN.replace("+82", "0");
                    if (strMDN.startsWith("82"))
                        strMDN = strMDN.replaceFirst("82", "0");
                }
            }
        }

        if (null != strMDN) {
            // Runs only for a non-null number; a null context, no telephony, a SecurityException
            // or a null line number all leave the result null.
            strMDN = strMDN.replaceAll(" ", "");
        }

        return strMDN;
    }

    /**
     * To get the operator code of the SIM card.
     */
    public static String getSimOperator(Context context) {
        String strNetworkOperator = "";

        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                strNetworkOperator = telephony.getSimOperator();
            }
        }

        return strNetworkOperator;
    }

    /**
     * check kct device.
     */
    public static boolean isKctDevice(Context cxt) {
        boolean bIsKCTDevice = false;

        if (cxt != null) {
            TelephonyManager telephony = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                String strNetworkOperator = telephony.getSimOperator();

                if (!TextUtils.isEmpty(strNetworkOperator)) {
                    // Matches "11" anywhere in the SIM operator code, not only at a fixed
                    // position; an empty or missing code gives false.
                    if (strNetworkOperator.contains("11"))
                        bIsKCTDevice = true;
                }
            }
        }

        return bIsKCTDevice;
    }

    /**
     * check OPMD device.
     */
    public static boolean isOpmdDevice(Context cxt) {
        boolean bIsOpmdDevice = false;
        String strMDN = getMdn(cxt);
        if (null != strMDN) {
            // Tests the number after getMdn has normalised it, so a number read as "82..." has
            // already become "0..." and cannot match this prefix.
            bIsOpmdDevice = strMDN.startsWith("989");
        }
        return bIsOpmdDevice;
    }

    /**
     * To get a real path of SD card.
     */
    public static String getExternalStoragePath(Context context) {
        String strPath = Environment.getExternalStorageDirectory().getPath();

        return strPath;
    }

    public static int getUsimState(Context cxt) {
        // Integer.MIN_VALUE is returned when the context or service is missing or the read throws,
        // which keeps that case separate from the TelephonyManager SIM_STATE values.
        int simState = Integer.MIN_VALUE;

        TelephonyManager telephony = null;
        if (cxt != null) {
            telephony = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (telephony != null) {
            try {
                simState = telephony.getSimState();
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }

        return simState;
    }

    /**
     * To check current density of a display.
     */
    public static int getDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Density bucket of the default display in dots per inch, for example 160 or 480.
        int nDpi = displayMetrics.densityDpi;

        return nDpi;
    }

    /**
     * get Screen Resolution.
     */
    public static String getResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Formatted as width*height in pixels, for example "1080*1920".
        String strResolution = width + "*" + height;

        return strResolution;
    }

    /**
     * To check the total size of the internal data storage.
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Whole partition size as blocks times block size, with no reserve taken off, unlike
        // getAvailableInternalMemorySize.
        long totalInternalMemory = totalBlocks * blockSize;

        return totalInternalMemory;
    }

    /**
     * To check whether the current device is tablet.
     */
    public static boolean isXlargeScreen(Context ctx) {
        // Masks out the size bits of screenLayout and treats XLARGE and anything above it as
        // large; LARGE and smaller give false.
        return ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * To get Android DEVICE ID.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String strDeviceId = null;
        // Calls the same TelephonyManager method as getImei and applies the same empty-string
        // fallback, so both return the same value.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephony) {
            try {
                strDeviceId = telephony.getDeviceId();
            } catch (SecurityException e) {
                Log.getStackTraceString(e);
            }
        }

        if (TextUtils.isEmpty(strDeviceId)) {
            strDeviceId = "";
        }

        return strDeviceId;
    }

    /**
     * To get Keys from the system environment.
     */
    public static Object[] getEnvironmentKeys() {
        Map<String, String> env = System.getenv();
        Set<String> set = env.keySet();
        // Only the variable names of the process environment are returned, as an Object array in
        // whatever order the key set iterates.
        return set.toArray();
    }

    public static boolean isNetworkConnected(Context context) {
        boolean bIsConnected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;

            // On API 23 and up only the active network matters: a mobile or Wi-Fi type returns
            // true straight away, and any other type or no active network falls through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    int type = activeNetwork.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }

            } else {
                // Below API 23 the mobile network is checked first; Wi-Fi is only queried when
                // mobile is absent or not connected, and an exception there keeps the earlier
                // result.
                NetworkInfo ani = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo aniWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (ani != null)
                    bIsConnected = ani.isConnected();
                else
                    bIsConnected = false;

                if (aniWifi != null) {
                    if (bIsConnected) {
                        bIsConnected = true;
                    } else {
                        try {
                            bIsConnected = aniWifi.isConnected();
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from the service lookup or queries ends with the value set so far,
            // which is false unless the older branch had already found a connection.
            Log.getStackTraceString(e);
        }

        return bIsConnected;
    }

}
