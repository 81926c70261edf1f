/*
 * Static helpers around a root-scanning library. The checkRooting variants first assign
 * SmartMedicJni.checkSUFile and then go through one of three private scans. Each scan initializes
 * SmartMedic and runs SmartMedicScannerImpl while holding checkRootLock, so scans from different
 * threads never overlap. Other helpers spot emulator-like builds, detect an isolated process,
 * manage a single RootingCheckThread kept in a static field, register activity lifecycle callbacks
 * and apply a typeface down a view tree. Results are plain strings taken from the scanner or from
 * decoded constants.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

import java.util.concurrent.locks.ReentrantLock;

public final class CommonUtil {
    /**
     * The service handle passed to BannerFileChecker.check on the flag-bit-4 override path of the
     * flagged checkRooting variants.
     */
    static IMvcIsolService mvcIsolService = null;
    public static final int ROOTING_EXIT_APP = 0;
    public static final int ROOTING_YES = 2;
    public static final int ROOTING_YES_OR_NO = 1;
    /**
     * Must be true, together with flag bit 4, before a non-positive scan result can be replaced in
     * the flagged checkRooting variants.
     */
    static boolean rootingDetected = false;
    static String logTag = "";
    /**
     * Holds at most one thread. The start methods create it only while the field is null, and
     * stopRootingCheckThread clears it.
     */
    private static RootingCheckThread rootingCheckThread = null;
    /**
     * Serializes the three scan paths. It is held only around init and the scan, and every path
     * releases it in a finally block.
     */
    public static ReentrantLock checkRootLock = new ReentrantLock();
    public static boolean isRun = false;
    public static boolean isRunFgOrBg = false;
    public static boolean isRunFromScanActivity = false;
    public static boolean isRunFromBackgroundScanActivity = false;
    public static boolean isRunFromUiScanActivity = false;

    /**
     * If the library is unavailable after init, a decoded constant is returned without scanning.
     * An exception also yields a decoded fallback, or a different constant when the library is
     * then unavailable. Returning from inside the try still runs the finally, so the lock is
     * always released.
     */
    private static String scanRootingChecked(Context context, boolean force) {
        VLog.log(logTag, BuildInfo.decode(""));
        VLog.log(logTag, StringTriple.xorDecode(""));
        String rootingLevel;
        checkRootLock.lock();
        try {
            SmartMedic.init(context);
            if (!SmartMedic.isAvailable(context, true)) {
                VLog.log(logTag, BuildInfo.decode(""));
                return StringTriple.xorDecode("");
            }
            rootingLevel = new SmartMedicScannerImpl(context).checkRooting(force);
        } catch (Exception e) {
            rootingLevel = BuildInfo.decode("");
            if (!SmartMedic.isAvailable(context, true)) {
                VLog.log(logTag, StringTriple.xorDecode(""));
                return BuildInfo.decode("");
            }
            e.printStackTrace();
        } finally {
            checkRootLock.unlock();
        }
        VLog.log(logTag, new StringBuilder().insert(0, StringTriple.xorDecode("")).append(rootingLevel).toString());
        VLog.log(logTag, BuildInfo.decode(""));
        return rootingLevel;
    }

    /**
     * Resets the flag to 0 and uses scanRootingLocked, the one scan path with no availability
     * check.
     */
    public static String checkRootingDefault(Context context, boolean force) {
        SmartMedicJni.checkSUFile = 0;
        return scanRootingLocked(context, force);
    }

    /**
     * Returns an empty string, without calling the controller, when either the license key or the
     * site id is empty. A failed init is only printed, and the controller check still runs.
     */
    public static String checkRmPkgByEng(Context context) {
        if ("".equalsIgnoreCase(Constants.license_key) || "".equalsIgnoreCase(Constants.site_id)) {
            return "";
        }
        try {
            SmartMedic.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ManagerController(context).checkRmAllPkg(context);
    }

    public static String checkRooting(Context context, boolean force, String[] param3) {
        SmartMedicJni.checkSUFile = 0;
        return scanRootingWithApps(context, force, param3);
    }

    /**
     * The boolean named pkgName is forwarded as the scan's force flag, while forLight sets
     * SmartMedic.vsoMode before scanning.
     */
    public static String checkRootingVso(Context context, boolean pkgName, String[] param, boolean forLight) {
        SmartMedicJni.checkSUFile = 0;
        SmartMedic.vsoMode = forLight;
        return scanRootingWithApps(context, pkgName, param);
    }

    /**
     * Below API 18 the method returns false without checking. Otherwise it returns true when
     * CheckRmControl is non-empty, or else when CheckMir is non-empty, and false only when both
     * are empty. For example, sizes 0 and 2 give true.
     */
    public static boolean ckRmControl(Context context) {
        VLog.log(logTag, BuildInfo.decode(""));
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        int size = ManagerController.CheckRmControl(context).size();
        boolean isMainThread = true;
        if (size <= 0) {
            if (ManagerController.CheckMir(context).size() > 0) {
                VLog.log(logTag, BuildInfo.decode(""));
            } else {
                isMainThread = false;
            }
        } else {
            VLog.log(logTag, StringTriple.xorDecode(""));
        }
        VLog.log(logTag, new StringBuilder().insert(0, StringTriple.xorDecode("")).append(isMainThread).toString());
        return isMainThread;
    }

    /**
     * An empty input is returned as is. The first two branches cut from a located marker and
     * return the text from a fixed offset (8, then 5) up to an end marker. Input lacking the third
     * marker is returned unchanged. Otherwise the input is split, and five parts, for example,
     * return the element at index 2.
     */
    public static String convertVirusName(String queryStr) {
        String substriedStr;
        if (queryStr.equals("")) {
            return queryStr;
        }
        if (queryStr.contains(StringTriple.xorDecode(""))) {
            substriedStr = queryStr.substring(queryStr.indexOf(BuildInfo.decode("")));
            return substriedStr.substring(8, substriedStr.indexOf(StringTriple.xorDecode("")));
        } else if (queryStr.contains(BuildInfo.decode(""))) {
            substriedStr = queryStr.substring(queryStr.indexOf(StringTriple.xorDecode("")));
            return substriedStr.substring(5, substriedStr.indexOf(BuildInfo.decode("")));
        } else if (!queryStr.contains(StringTriple.xorDecode(""))) {
            return queryStr;
        } else {
            String[] splitedArrayStr = queryStr.split(BuildInfo.decode(""));
            // Three or fewer parts return the whole input, so at least four parts are needed
            // before index 2 is taken.
            if (splitedArrayStr.length <= 3) {
                return queryStr;
            }
            return splitedArrayStr[2];
        }
    }

    /**
     * Any exception from init or the scan becomes a decoded fallback string rather than
     * propagating.
     */
    private static String scanRootingLocked(Context context, boolean force) {
        checkRootLock.lock();
        String rootingLevel = "";
        try {
            SmartMedic.init(context);
            rootingLevel = new SmartMedicScannerImpl(context).checkRooting(force);
        } catch (Exception e) {
            rootingLevel = BuildInfo.decode("");
        } finally {
            checkRootLock.unlock();
        }
        if (Global.debug) {
            new StringBuilder().insert(0, StringTriple.xorDecode("")).append(rootingLevel).toString();
        }
        return rootingLevel;
    }

    /**
     * args2[0] is treated as a package name, so the array must be non-empty when the result
     * matches the marker. When the marker matches and the app lookup succeeds, the caller's own
     * array has element 0 overwritten with the decorated label.
     */
    private static String scanRootingWithApps(Context context, boolean args1, String[] args2) {
        VLog.log(logTag, StringTriple.xorDecode(""));
        VLog.log(logTag, BuildInfo.decode(""));
        String appname = null;
        checkRootLock.lock();
        String scanResult = "";
        try {
            SmartMedic.init(context);
            if (SmartMedic.isAvailable(context, true)) {
                scanResult = new SmartMedicScannerImpl(context).checkRootingApps(args1, args2);
                if (Global.debug) {
                    new StringBuilder().insert(0, StringTriple.xorDecode("")).append(scanResult).toString();
                }
                if (Global.debug) {
                    new StringBuilder().insert(0, BuildInfo.decode("")).append(args2[0]).toString();
                }
                // When checkRootProcess is off, a marker result is replaced before the app lookup,
                // so the lookup step below does not run.
                if ((!Global.checkRootProcess) && (StringTriple.xorDecode("").equals(scanResult))) {
                    scanResult = BuildInfo.decode("");
                }
                if (StringTriple.xorDecode("").equals(scanResult)) {
                    appname = findRootingAppName(context, args2[0]);
                    if (appname == null) {
                        scanResult = BuildInfo.decode("");
                    } else {
                        args2[0] = appname;
                    }
                }
            } else {
                VLog.log(logTag, StringTriple.xorDecode(""));
                return BuildInfo.decode("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reassigning the local parameter leaves the caller's array untouched. The log line
            // then shows the new empty array.
            args2 = new String[2];
            scanResult = StringTriple.xorDecode("");
            if (!SmartMedic.isAvailable(context, true)) {
                VLog.log(logTag, BuildInfo.decode(""));
                return StringTriple.xorDecode("");
            }
        } finally {
            checkRootLock.unlock();
        }
        VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(scanResult).append(StringTriple.xorDecode("")).append(args2).toString());
        VLog.log(logTag, BuildInfo.decode(""));
        return scanResult;
    }

    /**
     * Returns null when the package is not installed or has no application info. It returns the
     * bare package name when the label is empty, and otherwise the label wrapped between two
     * decoded strings.
     */
    public static String findRootingAppName(Context context, String rootingCheckList) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfoOverview = packageManager.getPackageInfo(rootingCheckList, 0);
            if (packageInfoOverview != null) {
                ApplicationInfo applicationInfo = packageInfoOverview.applicationInfo;
                if (applicationInfo != null) {
                    String rootingAppName = applicationInfo.loadLabel(packageManager).toString();
                    if (Global.debug) {
                        new StringBuilder().insert(0, BuildInfo.decode("")).append(rootingAppName).toString();
                    }
                    if (TextUtils.isEmpty(rootingAppName)) {
                        return rootingCheckList;
                    }
                    return new StringBuilder().insert(0, StringTriple.xorDecode("")).append(rootingAppName).append(BuildInfo.decode("")).toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Global.debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each of these getters builds a fresh SmartMedicUpdaterImpl per call, so no updater state is
     * kept between calls.
     */
    public static String getDualEngineDate(Context context) {
        return new SmartMedicUpdaterImpl(context).getEngineDate();
    }

    public static String getLocalEngineVersion(Context context) {
        return new SmartMedicUpdaterImpl(context).getEngineVersion();
    }

    public static String getLocalPatternVersion(Context context) {
        return new SmartMedicUpdaterImpl(context).getPatternVersion();
    }

    public static String getRealtimeCheckYN() {
        return Constants.realtimeCheckYN;
    }

    public static void initMvaccine(Context context, int availableFilFlags) {
        // Binding needs both a non-isolated process and bit 4 set. For example, flags 5 (binary
        // 101) bind, but flags 3 do not.
        if ((!isIsolateProcess(context)) && ((availableFilFlags & 4) == 4)) {
            BannerFileChecker.bind(context, new LoadCallback());
        }
    }

    /**
     * Build fields are tested in order against decoded patterns, and the first match returns true.
     * Brand and device must match together. As a last resort, the method returns true if any of
     * three packages has a launch intent.
     */
    public static boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint.startsWith(StringTriple.xorDecode("")) || fingerprint.startsWith(BuildInfo.decode(""))) {
            return true;
        }

        String model = Build.MODEL;
        if (model.contains(StringTriple.xorDecode("")) ||
                model.contains(BuildInfo.decode("")) ||
                model.contains(StringTriple.xorDecode("")) ||
                model.contains(BuildInfo.decode(""))) {
            return true;
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.contains(StringTriple.xorDecode("")) ||
                manufacturer.contains(BuildInfo.decode(""))) {
            return true;
        }

        String brand = Build.BRAND;
        String device = Build.DEVICE;
        if (brand.startsWith(StringTriple.xorDecode("")) &&
                device.startsWith(BuildInfo.decode(""))) {
            return true;
        }

        if (StringTriple.xorDecode("").equals(Build.PRODUCT)) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(BuildInfo.decode(""));
        Intent launchIntent1 = packageManager.getLaunchIntentForPackage(StringTriple.xorDecode(""));
        Intent launchIntent2 = packageManager.getLaunchIntentForPackage(BuildInfo.decode(""));
        boolean isbluestacks = launchIntent != null || launchIntent1 != null || launchIntent2 != null;

        return isbluestacks;
    }

    /**
     * A SecurityException from getRunningAppProcesses is taken to mean an isolated process. Any
     * normal return counts as not isolated.
     */
    public static boolean isIsolateProcess(Context context) {
        try {
            ((ActivityManager) context.getSystemService(StringTriple.xorDecode(""))).getRunningAppProcesses();
            return false;
        } catch (SecurityException e) {
            return true;
        }
    }

    /**
     * A failed init is printed only, and the lifecycle callbacks are registered regardless.
     */
    public static void registerCkRmOnResume(Application application, boolean checkReportVirus, ManagerController.CkRmActivityListener ckRmctivityListener) {
        VLog.log(logTag, BuildInfo.decode(""));
        try {
            SmartMedic.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        application.registerActivityLifecycleCallbacks(new SecureActivityCallbacks(checkReportVirus, ckRmctivityListener));
    }

    public static String scanPkgByPath(SmartMedicScannerImpl parent, String filePath, String pkgName, boolean deleted) {
        // The delete mode stays set on the passed scanner after this call and affects its later
        // scans too.
        parent.setDeleteMode(deleted);
        return parent.scanPackage(filePath, pkgName);
    }

    public static void setDisplaySecure(Application activity) {
        activity.registerActivityLifecycleCallbacks(new DisplaySecureCallbacks());
    }

    public static void setFont(ViewGroup parent, Typeface typeface) {
        int childCount = parent.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = parent.getChildAt(childIndex);
            // EditText and Button both extend TextView, so the cast holds for all three types.
            // Containers are searched recursively, and other views are skipped.
            if ((child instanceof TextView) || (child instanceof EditText) || (child instanceof Button)) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            }
        }
    }

    public static void setRealtimeCheckYN(String realtimeCheckYN) {
        Constants.realtimeCheckYN = realtimeCheckYN;
    }

    public static void setTimerTimeForDebug(long queryInt) {
        if (Global.debug) {
            rootingCheckThread.setTimerTime(queryInt);
        }
    }

    /**
     * Only the first call creates and starts a thread. Later calls do nothing until
     * stopRootingCheckThread clears the field.
     */
    public static void startRootingCheckThread(Context context, boolean isRoot) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new RootingCheckThread(context, isRoot);
            rootingCheckThread.start();
        }
    }

    public static void stopRootingCheckThread() {
        // Cancels the timer, quits the thread and clears the field, so a later start creates a
        // fresh thread.
        RootingCheckThread thread = rootingCheckThread;
        if (thread != null) {
            thread.cancelTimer();
            rootingCheckThread.quit();
            rootingCheckThread = null;
        }
    }

    public static String checkRooting(Context context, boolean force, String[] pkgName, int checkSUFileFlag) {
        VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(checkSUFileFlag).toString());
        SmartMedicJni.checkSUFile = checkSUFileFlag;
        String deviceRootInfo = scanRootingWithApps(context, force, pkgName);
        // parseInt needs the scan result to be a decimal integer string, otherwise it throws
        // NumberFormatException. The override applies only to results of 0 or below. A flag of 6
        // (6 & 4 = 4) can trigger it, but a flag of 3 cannot.
        if (Integer.parseInt(deviceRootInfo) <= 0) {
            int isolFlag = checkSUFileFlag & 4;
            if ((isolFlag == 4) && (isolFlag == 4) && rootingDetected && BannerFileChecker.check(mvcIsolService)) {
                deviceRootInfo = StringTriple.xorDecode("");
            }
        }
        return deviceRootInfo;
    }

    public static String checkRootingWithApps(Context context, boolean force, String[] pkgName) {
        SmartMedicJni.checkSUFile = 0;
        return scanRootingWithApps(context, force, pkgName);
    }

    /**
     * Goes through scanRootingChecked, which checks library availability and scans without a
     * package list.
     */
    public static String checkRooting(Context context, boolean deviceScan) {
        SmartMedicJni.checkSUFile = 0;
        return scanRootingChecked(context, deviceScan);
    }

    /**
     * Follows the same flagged override logic as the four-argument checkRooting, without logging
     * the flag first.
     */
    public static String checkRootingWithFlags(Context context, boolean force, String[] pkgName, int checkSUFileFlag) {
        SmartMedicJni.checkSUFile = checkSUFileFlag;
        String deviceRootInfo = scanRootingWithApps(context, force, pkgName);
        if (Integer.parseInt(deviceRootInfo) <= 0) {
            int isolFlag = checkSUFileFlag & 4;
            if ((isolFlag == 4) && (isolFlag == 4) && rootingDetected && BannerFileChecker.check(mvcIsolService)) {
                deviceRootInfo = StringTriple.xorDecode("");
            }
        }
        return deviceRootInfo;
    }

    /**
     * The check flags, and in the next overload the delay, are set before start() so the thread
     * has them when it begins.
     */
    public static void startRootingCheckThread(Context context, boolean isRun, int nonContextStr) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new RootingCheckThread(context, isRun);
            rootingCheckThread.setCheckFlags(nonContextStr);
            rootingCheckThread.start();
        }
    }

    public static void startRootingCheckThread(Context context, boolean isRoot, int nonContextStr, long nonAsciiInt) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new RootingCheckThread(context, isRoot);
            rootingCheckThread.setCheckFlags(nonContextStr);
            rootingCheckThread.setDelay(nonAsciiInt);
            rootingCheckThread.start();
        }
    }
}
