/*
 * Receives callbacks from the scanner and turns them into task state and UI updates. onScanStart
 * resets the counters and records the target. onScanResult counts each item, publishes percent
 * progress and stores non-empty results in the database. onScanFinish picks the next fragment by
 * whether the database list holds entries. All state lives in shared ScanTask fields, so the
 * callbacks must arrive in start, results, finish order.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.FailureText;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;

final class ScanResultListener implements OnScanListener {
    /**
     * Set by onScanStart; onScanFinish dereferences it, so a finish that arrives without a prior
     * start would throw NullPointerException.
     */
    String scanTarget;

    final ScanTask task;

    ScanResultListener(final ScanTask asyncTask) {
        super();
        this.task = asyncTask;
    }

    @Override
    public void onScanFinish(final String scanId) {
        // Cleared before the cancel check, so ScanCancelListener stops acting even when the task
        // was cancelled.
        this.task.scanning = false;
        if (this.task.isCancelled()) {
            return;
        }
        try {
            // A one-second pause before switching fragments; an interrupt only ends the wait
            // early.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {}
        if (this.scanTarget.equals("")) {
            // A non-empty stored list switches to fragment 9002. An empty one switches to 9003
            // with the scanned count as the first argument and zeros after it.
            if (this.task.dbManager.getVList().size() > 0) {
                ((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.createSwitchTask(9002, 0, null));
            } else {
                ((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.createSwitchTask(9003, 0, new int[] { this.task.scannedCount, 0, 0 }));
            }
        }
        // The scanner is stopped whether or not a fragment switch was posted.
        this.task.scanner.stop();
    }

    @Override
    public void onScanProgress(final String scanId, final float progress) {}

    @Override
    public void onScanResult(final String scanTarget, String resultStr) {
        this.task.currentPkg = scanTarget;
        ++this.task.scannedCount;
        // Integer percentage: with totalCount 250 and scannedCount 25 it is 25*100/250 = 10.
        // totalCount comes from onScanStart's amount, and a zero amount would throw
        // ArithmeticException here.
        this.task.publishProgress(new Integer[] { this.task.scannedCount * 100 / this.task.totalCount });
        // Every tenth item posts a message task carrying the current target, so the message is
        // updated once per ten results.
        if (this.task.scannedCount % 10 == 0) {
            ((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.createMessageTask(803, scanTarget));
        }
        // Excluded targets still count toward progress above, but they are never logged or stored.
        if (!BannerFileChecker.isExcluded(this.task.context.getPackageManager(), scanTarget) && (scanTarget != null || resultStr != null)) {
            VLog.log(this.task.fragment.logTag,
                    FailureText.getText("") + scanTarget + StringTriple.xorDecode("") + resultStr + FailureText.getText(""));
            // Only non-empty result strings are counted and stored.
            if (resultStr.length() > 0) {
                ++this.task.resultCount;
                // Flagged results are counted separately, and the text from FailureText is removed
                // from them before they are stored.
                if (resultStr.contains(StringTriple.xorDecode(""))) {
                    ++this.task.flaggedCount;
                    resultStr = resultStr.replace(FailureText.getText(""), "");
                }
                // checkVList keeps a target that is already in the database from being inserted a
                // second time.
                if (!this.task.dbManager.checkVList(scanTarget)) {
                    this.task.dbManager.insertVList("", scanTarget, resultStr, StringTriple.xorDecode(""));
                }
            }
        }
    }

    @Override
    public void onScanStart(final String target, final int amount) {
        VLog.log(this.task.fragment.logTag, FailureText.getText("") + target + StringTriple.xorDecode("") + amount + FailureText.getText(""));
        this.task.scanning = true;
        this.scanTarget = target;
        this.task.totalCount = amount;
        // All counters restart at zero, so progress and counts reflect only the current scan.
        this.task.scannedCount = 0;
        this.task.resultCount = 0;
        this.task.flaggedCount = 0;
        this.task.currentPkg = null;
        // New result containers are created only for this target; for any other target the
        // existing ones are kept.
        if (target.equals("")) {
            this.task.resultList = new ArrayList();
            this.task.resultMap = new HashMap();
        }
    }

    @Override
    public void onScanStateChanged(final boolean state) {}
}
