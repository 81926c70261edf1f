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
    private String currentPath;
    @Override public void onScanStart(String paramString, int i) {
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(paramString).append(BuildInfo.decode("")).append(i).append(PlatformResolver.decodeString("")).toString();
        }
        activity.scannerRunning = true;
        activity.scanStopped = false;
        currentPath = paramString;
        activity.totalCount = i;
        activity.progressValue = 0;
        activity.retryCount = 0;
        activity.queueSize = 0;
        activity.targetPath = null;
        if (paramString.equals("")){
            activity.appList = new ArrayList<>();
            activity.resultMap = new HashMap<>();
            activity.handler.sendEmptyMessage(0);
            return;
        }
        if (paramString.equals("")) {
            if (activity.appList == null) {
                activity.appList = new ArrayList<>();
            }
            activity.handler.sendEmptyMessage(1);
        }
    }
    @Override public void onScanStateChanged(boolean paramBoolean) {
        activity.handler.sendEmptyMessage(2);
    }
    @Override public void onScanProgress(String paramString, float paramFloat) {
        activity.targetPath = paramString;
        activity.progressValue += 1;
        if (paramFloat > 41.0F) {
            activity.retryCount += 1;
            if ((activity.resultMap != null) && (activity.resultMap.containsKey(paramString))) {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            HashMap<String, String> localHashMap = new HashMap<String, String>();
            localHashMap.put(BuildInfo.decode(""), "");
            localHashMap.put(PlatformResolver.decodeString(""), paramString);
            localHashMap.put(BuildInfo.decode(""), String.valueOf(paramFloat));
            localHashMap.put(PlatformResolver.decodeString(""), BuildInfo.decode(""));
            activity.fillPackageInfo(localHashMap);
            activity.appList.add(localHashMap);
            AppUtil.saveScanResults(activity.getApplicationContext(), activity.appList, activity.callerTag, false);
        }
        activity.handler.sendEmptyMessage(1);
    }
    @Override public void onScanResult(String paramString1, String paramString2) {
        activity.targetPath = paramString1;
        activity.progressValue += 1;
        if (BannerFileChecker.isExcluded(activity.getApplicationContext().getPackageManager(), paramString1)) {
            return;
        }
        if ((paramString1 == null) && (paramString2 == null)) {
            return;
        }
        VLog.log(ScanActivity.TAG, new StringBuilder().insert(0, BuildInfo.decode("")).append(paramString1).append(PlatformResolver.decodeString("")).append(paramString2).append(BuildInfo.decode("")).toString());
        if (paramString2.length() > 0) {
            activity.retryCount += 1;
            if (paramString2.contains(PlatformResolver.decodeString(""))) {
                activity.queueSize += 1;
                paramString2 = paramString2.replace(BuildInfo.decode(""), "");
            }
            if (!ScanActivity.dbManager.checkVList(paramString1)) {
                ScanActivity.dbManager.insertVList("", paramString1, paramString2, PlatformResolver.decodeString(""));
            }
            if (activity.resultMap == null) {
                activity.resultMap = new HashMap<>();
            }
            activity.resultMap.put(paramString1, paramString1);
        }
        activity.handler.sendEmptyMessage(0);
    }
    @Override public void onScanFinish(String paramString) {
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, BuildInfo.decode("")).append(paramString).toString();
        }
        if (Global.debug) {
            final String tag = ScanActivity.TAG;
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(System.currentTimeMillis()).toString();
        }
        activity.scannerRunning = false;
        VLog.log(ScanActivity.TAG, new StringBuilder().insert(0, BuildInfo.decode("")).append(activity.scanStopped).append(PlatformResolver.decodeString("")).append(currentPath).toString());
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
        activity.scanner.pause();
    }
}
