/*
 * Runs one background scan pass on a worker thread. It holds the static
 * BackgroundScanActivity.rootLock and sets CommonUtil's running flags so that other code can see a
 * scan is in progress. run resets the three update flags and configures the updater by config name
 * or level. It can then post message 12 and wait, and it follows one of two paths chosen by
 * Global.bBackgroundScan. updateVirus looks for newer root or virus patterns and clears the stored
 * list when one exists. Each exit resets the flags, unlocks rootLock and clears both CommonUtil
 * flags.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.AppUtil;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MessageText;
import com.solrelia.smartmedic.VLog;

final class BackgroundScanThread extends Thread {
    final BackgroundScanActivity activity;
    BackgroundScanThread(BackgroundScanActivity activity) { this.activity = activity; }
    /**
     * Checks for pattern updates only when root checking or running-app checking is enabled. An
     * update counts only if fetchUpdateList returned true. needsUpdate marks a stale root pattern
     * and pendingUpdate marks a stale virus pattern. Either one sets rootChecked and deletes the
     * stored list through the shared dbManager.
     */
    private void updateVirus() {
        if ((activity.hasRoot) || (activity.checkRunningApp)) {
            try {
                boolean updated = activity.updater.fetchUpdateList();
                activity.updater.isServerReachable();
                try {
                    // The caller name comes from a string resource looked up by name. Any failure
                    // here, such as a missing resource, is swallowed so that the update check
                    // continues.
                    activity.updater.setCaller(activity.getString(activity.getResourceId(MessageText.decode(""), MessageText.decode(""))));
                } catch (Exception localException) { }
                if ((updated) && ((activity.hasRoot) || (activity.checkRunningApp))) {
                    activity.updater.storeLatestVersions();
                }
                if ((updated) && (activity.hasRoot) && (!activity.updater.isRootPatternLatest())) {
                    activity.needsUpdate = true;
                }
                if ((updated) && (activity.checkRunningApp) && (!activity.updater.isVirusPatternLatest())) {
                    activity.pendingUpdate = true;
                }
                if ((activity.needsUpdate) || (activity.pendingUpdate)) {
                    activity.rootChecked = true;
                    BackgroundScanActivity.dbManager.deleteVList();
                }
            }
            catch (Exception localException1) {
                localException1.printStackTrace();
            }
        }
        // rootChecked is reset at the start of run, so the update notification is sent only when
        // this pass found a newer pattern and reportUpdate is set.
        if ((activity.rootChecked) && (activity.reportUpdate)) {
            AppUtil.notifyUpdate(activity.getApplicationContext(), activity.extraData);
        }
    }
    @Override public void run() {
        activity.rootChecked = false;
        activity.needsUpdate = false;
        activity.pendingUpdate = false;
        // Every return path below releases this lock and clears both CommonUtil flags; any new
        // early return must do the same.
        BackgroundScanActivity.rootLock.lock();
        CommonUtil.isRun = true;
        CommonUtil.isRunFromBackgroundScanActivity = true;
        // A config name takes precedence; the level is applied only when no config name is set.
        if (activity.configName != null) {
            activity.updater.setConfigName(activity.configName);
        } else {
            activity.updater.setLevel(activity.level);
        }
        // With finishOnDone set, message 12 is posted to the activity's handler and the thread
        // waits one second before scanning. An interrupt only cuts the wait short.
        if (activity.finishOnDone) {
            activity.handler.sendEmptyMessage(12);
            try {
                sleep(1000L);
            } catch (InterruptedException localInterruptedException1) {
                localInterruptedException1.printStackTrace();
            }
        }
        VLog.log(BackgroundScanActivity.TAG, MessageText.decode(""));
        // A value of 0 selects the single-pass path, with scan type 102. Any other value selects
        // the path that checks first, then scans with types 101 and 103.
        if (Global.bBackgroundScan == 0) {
            updateVirus();
            try {
                activity.startScan(102);
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
            // A false result from checkScan(false) ends the run early. The cleanup is the same as
            // at the normal end, except that onUpdateFinished is skipped.
            boolean result = activity.checkScan(false);
            VLog.log(BackgroundScanActivity.TAG, new StringBuilder().insert(0, MessageText.decode("")).append(result).toString());
            if (!result) {
                activity.rootChecked = false;
                activity.needsUpdate = false;
                activity.pendingUpdate = false;
                BackgroundScanActivity.rootLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            VLog.log(BackgroundScanActivity.TAG, MessageText.decode(""));
        } else {
            // finishImmediately finishes the activity with 1000 before any check. Because finish
            // only schedules teardown, this thread still runs the steps below.
            if (activity.finishImmediately) {
                activity.setResult(1000);
                activity.finish();
            }
            // A true result also finishes the activity with 1000, and the update and scan steps
            // still run afterwards.
            boolean result = activity.checkScan(true);
            VLog.log(BackgroundScanActivity.TAG, new StringBuilder().insert(0, MessageText.decode("")).append(result).toString());
            if (result) {
                activity.setResult(1000);
                activity.finish();
            }
            updateVirus();
            try {
                activity.startScan(101);
            } catch (Exception localException3) {
                localException3.printStackTrace();
            }
            boolean result2 = activity.checkScan(false);
            VLog.log(BackgroundScanActivity.TAG, new StringBuilder().insert(0, MessageText.decode("")).append(result2).toString());
            if (!result2) {
                activity.rootChecked = false;
                activity.needsUpdate = false;
                activity.pendingUpdate = false;
                BackgroundScanActivity.rootLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
                return;
            }
            // After the second check passes, the activity is finished with 1000 before scan type
            // 103 starts, so that last scan runs while the screen is already closing.
            activity.setResult(1000);
            activity.finish();
            try {
                activity.startScan(103);
            } catch (Exception localException4) {
                localException4.printStackTrace();
            }
        }
        // At the normal end, the flags are reset before onUpdateFinished. The lock and the running
        // flags are released only after it returns.
        VLog.log(BackgroundScanActivity.TAG, MessageText.decode(""));
        activity.rootChecked = false;
        activity.needsUpdate = false;
        activity.pendingUpdate = false;
        activity.onUpdateFinished();
        VLog.log(BackgroundScanActivity.TAG, MessageText.decode(""));
        BackgroundScanActivity.rootLock.unlock();
        CommonUtil.isRunFromBackgroundScanActivity = false;
        CommonUtil.isRun = false;
        VLog.log(BackgroundScanActivity.TAG, MessageText.decode(""));
    }
}
