/*
 * Receives scan-engine callbacks and writes counts and findings into shared fields of a
 * BackgroundScanActivity. onScanStart resets the counters and may allocate the result list and
 * seen map. onScanResult and onScanProgress each count a package and may record a hit.
 * onScanFinish may post MSG_SCAN_END to the activity's handler and then stops the scanner. Hits
 * from onScanResult go to the database unless already listed there; hits from onScanProgress go
 * into the result list, which is then written out through BannerFileChecker.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;

final class BackgroundScanListener implements OnScanListener {
    final BackgroundScanActivity activity;
    /**
     * Keeps the engine name from onScanStart; onScanFinish tests this stored value, not its own
     * argument.
     */
    String scanTarget;

    BackgroundScanListener(BackgroundScanActivity backgroundScanActivity) {
	this.activity = backgroundScanActivity;
	scanTarget = "";
    }

    @Override
    public void onScanStateChanged(boolean result) {
	// Message 2 is posted on every state change, whatever the boolean says.
	activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onScanResult(String packageName, String malwareName) {
	activity.currentName = packageName;
	// Counted before the exclusion and null checks, so skipped packages still raise scannedCount.
	activity.scannedCount++;
	if (BannerFileChecker.isExcluded(activity.getApplicationContext().getPackageManager(), packageName))
	    return;
	if (packageName == null && malwareName == null)
	    return;
	VLog.log(BackgroundScanActivity.TAG,
		 new StringBuilder(StringTriple.xorDecode(""))
		     .append(packageName).append(RootingCheckThread.decode("")).append(malwareName).append(StringTriple.xorDecode("")).toString());
	if (malwareName.length() <= 0)
	    return;
	// Only a non-empty malware name counts as a hit.
	activity.hitCount++;
	if (malwareName.contains(RootingCheckThread.decode("")))
	    malwareName = malwareName.replace(StringTriple.xorDecode(""), "");
	// The existence check keeps the same package from being inserted twice.
	if (!BackgroundScanActivity.dbManager.checkVList(packageName))
	    BackgroundScanActivity.dbManager.insertVList("", packageName, malwareName, RootingCheckThread.decode(""));
	// Created lazily in case onScanStart did not allocate it.
	if (activity.seen == null)
	    activity.seen = new HashMap();
	// Marks the package so onScanProgress, which checks seen, does not add it to the result list
	// again.
	activity.seen.put(packageName, packageName);
    }

    @Override
    public void onScanStart(String engine, int total) {
	activity.scanning = true;
	scanTarget = engine;
	activity.scanStatus = total;
	// Counters restart at zero on each scan start, so they describe one scan only.
	activity.scannedCount = 0;
	activity.hitCount = 0;
	activity.currentName = null;
	if (engine.equals("")) {
	    activity.resultList = new ArrayList();
	    activity.seen = new HashMap();
	} else if (engine.equals("") && activity.resultList == null)
	    activity.resultList = new ArrayList();
    }

    @Override
    public void onScanFinish(String engine) {
	activity.scanning = false;
	if (scanTarget.equals("")) {
	    if (!activity.completed)
		activity.handler.sendEmptyMessage(BackgroundScanActivity.MSG_SCAN_END);
	} else if (scanTarget.equals(""))
	    activity.handler.sendEmptyMessage(BackgroundScanActivity.MSG_SCAN_END);
	// The scanner is stopped after every finish, whether or not a message was posted.
	activity.scanner.stop();
    }

    @Override
    public void onScanProgress(String packageName, float riskScore) {
	activity.currentName = packageName;
	activity.scannedCount++;
	// The test is strict: a score of 41.0 is not a hit, but 41.5 is.
	if (riskScore > 41F) {
	    activity.hitCount++;
	    // A null map means no package has been seen yet, so the record is added.
	    if (activity.seen == null || !activity.seen.containsKey(packageName)) {
		HashMap record = new HashMap();
		record.put(StringTriple.xorDecode(""), "");
		record.put(RootingCheckThread.decode(""), packageName);
		record.put(StringTriple.xorDecode(""), String.valueOf(riskScore));
		record.put(RootingCheckThread.decode(""), StringTriple.xorDecode(""));
		activity.addRecord(record);
		activity.resultList.add(record);
		// The whole list is written again, with resultLimit, each time a new record is added.
		BannerFileChecker.write(activity.getApplicationContext(), activity.resultList, activity.resultLimit, false);
	    }
	}
    }
}
