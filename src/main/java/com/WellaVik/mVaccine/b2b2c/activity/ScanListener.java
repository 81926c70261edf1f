/*
 * Receives callbacks from the scanner engine and turns them into shared state on ScanActivity,
 * plus handler messages for the UI. onScanStart resets the counters for each pass and remembers
 * the target. onScanProgress and onScanResult count each item and record detections in appList,
 * resultMap and the dbManager list. onScanFinish clears scannerRunning, may post message 97 and
 * pauses the scanner. The counters and collections belong to the activity, so the code that
 * handles these messages reads what is written here.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.util.AppUtil;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.VLog;
import com.dalleria.mvaccine.platform.PlatformResolver;

import java.util.ArrayList;
import java.util.HashMap;

final class ScanListener implements com.solrelia.smartmedic.OnScanListener {
    final ScanActivity activity;
    ScanListener(ScanActivity activity) { this.activity = activity; }
    /**
     * Target of the current pass as given to onScanStart; onScanFinish compares it to decide
     * whether to post message 97.
     */
    private String currentPath;
    @Override public void onScanStart(String target, int amount) {
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(target).append(BuildInfo.decode("")).append(amount).append(PlatformResolver.decodeString("")).toString();
        }
        // All counters and the last target are reset so that each pass reports its own totals.
        // totalCount is the amount given by the engine.
        activity.scannerRunning = true;
        activity.scanStopped = false;
        currentPath = target;
        activity.totalCount = amount;
        activity.progressValue = 0;
        activity.retryCount = 0;
        activity.queueSize = 0;
        activity.targetPath = null;
        // For this target kind, appList and resultMap start fresh and message 0 is posted. For the
        // next kind, appList is created only if missing and message 1 is posted.
        if (target.equals("")){
            activity.appList = new ArrayList<>();
            activity.resultMap = new HashMap<>();
            activity.handler.sendEmptyMessage(0);
            return;
        }
        if (target.equals("")) {
            if (activity.appList == null) {
                activity.appList = new ArrayList<>();
            }
            activity.handler.sendEmptyMessage(1);
        }
    }
    /**
     * The state value is not passed on; every change just posts message 2.
     */
    @Override public void onScanStateChanged(boolean state) {
        activity.handler.sendEmptyMessage(2);
    }
    @Override public void onScanProgress(String target, float progress) {
        activity.targetPath = target;
        activity.progressValue += 1;
        // Each progress callback counts one item, and a value above 41 counts as a detection that
        // raises retryCount. For example, progress 42.5 on a new target adds a four-entry map to
        // appList, which fillPackageInfo completes, and the whole list is then saved. The same
        // target already in resultMap only posts message 1.
        if (progress > 41.0F) {
            activity.retryCount += 1;
            if ((activity.resultMap != null) && (activity.resultMap.containsKey(target))) {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            HashMap<String, String> localHashMap = new HashMap<String, String>();
            localHashMap.put(BuildInfo.decode(""), "");
            localHashMap.put(PlatformResolver.decodeString(""), target);
            localHashMap.put(BuildInfo.decode(""), String.valueOf(progress));
            localHashMap.put(PlatformResolver.decodeString(""), BuildInfo.decode(""));
            activity.fillPackageInfo(localHashMap);
            activity.appList.add(localHashMap);
            // The full list is saved on each new detection, not only when the pass finishes.
            AppUtil.saveScanResults(activity.getApplicationContext(), activity.appList, activity.callerTag, false);
        }
        activity.handler.sendEmptyMessage(1);
    }
    @Override public void onScanResult(String target, String result) {
        activity.targetPath = target;
        activity.progressValue += 1;
        // Items excluded by BannerFileChecker are dropped after being counted, so they advance
        // progressValue but never reach the result list or the handler.
        if (BannerFileChecker.isExcluded(activity.getApplicationContext().getPackageManager(), target)) {
            return;
        }
        if ((target == null) && (result == null)) {
            return;
        }
        VLog.log(ScanActivity.TAG, new StringBuilder().insert(0, BuildInfo.decode("")).append(target).append(PlatformResolver.decodeString("")).append(result).append(BuildInfo.decode("")).toString());
        // A non-empty result is a detection and is counted in retryCount. If it contains a decoded
        // marker, queueSize also rises and a decoded token is removed. The target is then inserted
        // into the dbManager list unless it is already there.
        if (result.length() > 0) {
            activity.retryCount += 1;
            if (result.contains(PlatformResolver.decodeString(""))) {
                activity.queueSize += 1;
                result = result.replace(BuildInfo.decode(""), "");
            }
            if (!ScanActivity.dbManager.checkVList(target)) {
                ScanActivity.dbManager.insertVList("", target, result, PlatformResolver.decodeString(""));
            }
            if (activity.resultMap == null) {
                activity.resultMap = new HashMap<>();
            }
            // The target is stored as both key and value, so resultMap works as a set of detected
            // targets and the progress callback skips them.
            activity.resultMap.put(target, target);
        }
        activity.handler.sendEmptyMessage(0);
    }
    @Override public void onScanFinish(String target) {
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, BuildInfo.decode("")).append(target).toString();
        }
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(System.currentTimeMillis()).toString();
        }
        activity.scannerRunning = false;
        VLog.log(ScanActivity.TAG, new StringBuilder().insert(0, BuildInfo.decode("")).append(activity.scanStopped).append(PlatformResolver.decodeString("")).append(currentPath).toString());
        // No completion message is sent after a stop. Otherwise, for one target kind message 97 is
        // posted only when finishWhenDone is false, and for the other it is posted
        // unconditionally.
        if (!activity.scanStopped) {
            if (currentPath.equals(""))
            {
                if (!activity.finishWhenDone) {
                    activity.handler.sendEmptyMessage(97);
                }
            }
            else {
                if (currentPath.equals("")) {
                    activity.handler.sendEmptyMessage(97);
                }
            }
        }
        // The scanner is paused at every finish, whether the scan was stopped or not;
        // ScanActivityThread is what calls resume.
        activity.scanner.pause();
    }
}
