package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationFactory;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

// The scan without a screen of its own: rooting check, then the installed packages; its result code tells the caller
public final class BackgroundScanActivity extends Activity {
    static final String TAG = BackgroundScanActivity.class.getSimpleName();
    static final int MSG_ROOTING_EXIT = 1200, MSG_ROOTING_ASK = 1210, MSG_SCAN_END = 97;
    static DBManager dbManager;
    static ReentrantLock rootLock = new ReentrantLock();
    static int closeReason;
    static volatile int scanState;
    SmartMedicScannerImpl scanner;
    SmartMedicUpdater updater;
    IMvcIsolService isolService;
    boolean serviceBound;
    boolean hasRoot, checkRunningApp, reportUpdate;
    volatile boolean rootChecked, needsUpdate, pendingUpdate;
    String extraData, configName, launchMode, currentName;
    int level = 1, resultLimit = 100, scanStatus;
    volatile int scannedCount, hitCount;
    boolean finishOnDone, finishImmediately;
    volatile boolean scanning, completed, userClosed, closedByDialog, finishedFlag, dialogConfirmed;
    boolean scanRooting, scanPackage, rootingExitApp, showNotify, showToast;
    HashMap seen;
    ArrayList resultList;
    ArrayList records = new ArrayList();
    AlertDialog confirmDialog;
    NotificationManager notificationManager;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg.what);
        }
    };

    public int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        scanRooting = intent.getBooleanExtra("scan_rooting", true);
        scanPackage = intent.getBooleanExtra("scan_package", true);
        rootingExitApp = intent.getBooleanExtra("rootingexitapp", false);
        showNotify = intent.getBooleanExtra("show_notify", true);
        showToast = intent.getBooleanExtra("show_toast", true);
        hasRoot = checkRunningApp = intent.getBooleanExtra("show_update", true);
        reportUpdate = showNotify;
        finishOnDone = intent.getBooleanExtra("show_license", false);
        SmartMedic.dualEngineRequested = intent.getBooleanExtra("useDualEngine", false);
        Global.bBackgroundScan = intent.getBooleanExtra("backgroundScan", false) ? 1 : 0;
        Global.bShowToast = showToast;
        Global.bShowWarning = intent.getBooleanExtra("show_warning", true);
        extraData = intent.getStringExtra("extraData");
        launchMode = intent.getStringExtra("launchMode");
        configName = intent.getStringExtra("configName");
        if (CommonUtil.isRun) {
            setResult(1000);
            finish();
            return;
        }
        if (!SmartMedic.isAvailable(this, true)) {
            VLog.log(TAG, "engine not loaded");
            setResult(-1000);
            finish();
            return;
        }
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), StringTriple.xorDecode(""), null, 1);
        }
        scanner = new SmartMedicScannerImpl(getApplicationContext());
        updater = new SmartMedicUpdaterImpl(getApplicationContext());
        scanState = 0;
        new BackgroundScanThread(this).start();
    }

    // 101/102: the rooting check, then the packages (in the background or while the caller waits); 103: drop
    // the records of packages that are gone
    void startScan(int code) throws Exception {
        if (code == 103) {
            dbManager.renewalVList(getPackageManager(), dbManager.getVList());
            return;
        }
        if (scanRooting && !checkRooting()) return;
        if (!scanPackage || userClosed) return;
        scanner.setListener(new BackgroundScanListener(this));
        scanner.start();
        Thread.sleep(50);
        while (scanner.isRunning() || (scanning && !completed)) Thread.sleep(50);
    }

    // true when the device is not rooted, or the user lets the scan go on
    private boolean checkRooting() throws InterruptedException {
        String[] info = new String[2];
        String level = scanner.checkRootingApps(true, info);
        int rooted;
        try {
            rooted = Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            rooted = 0;
        }
        if (rooted <= 0 && !BackgroundScanActivity.isMagisk(this)) return true;
        scanState = 0;
        handler.sendEmptyMessage(rootingExitApp ? MSG_ROOTING_EXIT : MSG_ROOTING_ASK);
        while (scanState == 0 && !closedByDialog && !isFinishing()) Thread.sleep(100);
        return scanState == 1 && !closedByDialog;
    }

    static boolean isMagisk(BackgroundScanActivity a) {
        return a.serviceBound && com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker.check(a.isolService);
    }

    // before: true when nothing is asked for, so the caller goes at once;
    // after: true when the scan ended clean and unstopped (a found malware is reported here)
    boolean checkScan(boolean before) {
        if (before) return !scanRooting && !scanPackage;
        if (userClosed || closedByDialog || scanState == 2 || isFinishing()) return false;
        if (hitCount > 0) {
            setResult(1010);
            finish();
            return false;
        }
        return true;
    }

    void addRecord(HashMap record) {
        records.add(record);
    }

    void stopScan() {
        if (confirmDialog != null) confirmDialog.dismiss();
        userClosed = true;
        if (scanner != null) scanner.stop();
        setResult(1230);
        finish();
    }

    void onUpdateFinished() {
        if (scanner != null) scanner.release();
    }

    private void onMessage(int what) {
        switch (what) {
            case MSG_ROOTING_EXIT:
                showDialog(getString(getResourceId("string", "mvaccine_rooting_exit")), new BgScanOkListener(this), null);
                break;
            case MSG_ROOTING_ASK:
                showDialog(getString(getResourceId("string", "mvaccine_rooting_ask")), new BgScanCancelResultListener(this), new BackgroundScanResumeListener(this));
                break;
            case MSG_SCAN_END:
                completed = true;
                if (hitCount > 0) {
                    ScanResultReporter.report(this, 1010);
                    if (showNotify) notifyDetected();
                }
                break;
            default:
                Global.ToastMessage(this, what);
        }
    }

    private void showDialog(String message, android.content.DialogInterface.OnClickListener stop,
                            android.content.DialogInterface.OnClickListener goOn) {
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(getResourceId("string", "mvaccine_rooting_title")))
                .setMessage(message).setCancelable(false).setPositiveButton(getString(getResourceId("string", "mvaccine_ok")), stop);
        if (goOn != null) {
            b.setNegativeButton(getString(getResourceId("string", "mvaccine_continue")), (d, i) -> {
                goOn.onClick(d, i);
                scanState = 1;
            });
        }
        confirmDialog = b.create();
        if (!isFinishing()) confirmDialog.show();
    }

    private void notifyDetected() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(Global.MESSAGE_ID, NotificationFactory.createNotification(getApplicationContext(), null,
                getString(getResourceId("string", "mvaccine_virus_title")), getString(getResourceId("string", "mvaccine_virus_found"), hitCount),
                currentName, 0, false, true));
    }

    @Override
    protected void onDestroy() {
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        super.onDestroy();
    }
}
