/*
 * Runs the update check for the scan screen on a worker thread while holding ScanActivity.rootLock
 * and setting CommonUtil.isRunFromScanActivity. It configures the updater, looks for newer root or
 * virus patterns and clears the stored list when one exists. It can then send a notification, and
 * it calls notifyStatus and onUpdateFinished. It starts no scan itself and has a single exit path,
 * so the lock and the flag are released at its end.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.AppUtil;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.WellaVik.mVaccine.b2b2c.util.SystemText;

final class ScanThread extends Thread {
    final ScanActivity activity;
    ScanThread(ScanActivity activity) { this.activity = activity; }
    @Override public void run() {
        activity.rootChecked = false;
        activity.needsUpdate = false;
        activity.pendingUpdate = false;
        ScanActivity.rootLock.lock();
        CommonUtil.isRunFromScanActivity = true;
        if (activity.configName != null) {
            activity.updater.setConfigName(activity.configName);
        } else {
            activity.updater.setLevel(activity.level);
        }
        if (activity.hasRoot || activity.checkRunningApp) {
            try {
                boolean updated = activity.updater.fetchUpdateList();
                // An unreachable server posts message 14 but does not stop the check; the update
                // flags depend only on the result of fetchUpdateList.
                if (!activity.updater.isServerReachable())
                    activity.handler.sendEmptyMessage(14);
                try {
                    activity.updater.setCaller(activity.getString(activity.getResourceId(StringTriple.xorDecode(""), SystemText.decode(""))));
                } catch (Exception localException) { }
                if ((updated) && ((activity.hasRoot) || (activity.checkRunningApp)))
                    activity.updater.storeLatestVersions();
                if ((updated) && (activity.hasRoot) && (!activity.updater.isRootPatternLatest())) {
                    activity.needsUpdate = true;
                }
                if ((updated) && (activity.checkRunningApp) && (!activity.updater.isVirusPatternLatest())) {
                    activity.pendingUpdate = true;
                }
                if ((activity.needsUpdate) || (activity.pendingUpdate)) {
                    activity.rootChecked = true;
                    ScanActivity.dbManager.deleteVList();
                }
            }
            catch (Exception localException1) {
                localException1.printStackTrace();
            }
        }
        if ((activity.rootChecked) && (activity.reportUpdate)) {
            AppUtil.notifyUpdate(activity.getApplicationContext(), activity.extraData);
        }
        // With finishOnDone set, message 12 is posted, the thread waits one second and then
        // message 11 follows. An interrupt shortens the wait, but message 11 is still sent.
        if (activity.finishOnDone) {
            activity.handler.sendEmptyMessage(12);
            try {
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.handler.sendEmptyMessage(11);
        }
        // Failures in notifyStatus are printed and ignored, so the flag reset, onUpdateFinished
        // and the unlock below still run.
        try {
            activity.notifyStatus();
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        // The flags are cleared before onUpdateFinished runs, and the lock is released only after
        // it returns.
        activity.rootChecked = false;
        activity.needsUpdate = false;
        activity.pendingUpdate = false;
        activity.onUpdateFinished();
        ScanActivity.rootLock.unlock();
        CommonUtil.isRunFromScanActivity = false;
    }
}
