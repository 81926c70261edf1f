/*
 * Runs a device check on Android: it reads its settings from the launching Intent, starts the
 * signature engine, and on a ScanThread updates patterns, checks for rooting and then scans.
 * onCreate fills the fields, binds the optional root-detection service, and either starts
 * ScanThread or finishes early. notifyStatus updates patterns while holding
 * CommonUtil.checkRootLock. onUpdateFinished then calls runScan on the same thread. That thread
 * never touches views directly: it reports progress and outcomes as numbered messages to the
 * handler. runScan and the handler share scanState; runScan blocks until another party moves it
 * away from 0.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.WellaVik.mVaccine.b2b2c.util.TextResolver;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;
import com.dalleria.mvaccine.platform.PlatformResolver;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanActivity extends Activity {
    static String TAG;
    static DBManager dbManager;
    /**
     * These constants name the scanState values, but runScan compares against the literals 0, 1
     * and 2 directly, so a change here does not carry over to it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCANNING = 1;
    private static final int STATE_FINISHED = 2;
    /**
     * openResultLog uses this code, and onActivityResult compares against the literal 777, so the
     * three must stay equal.
     */
    public static final int REQUEST_RESULT = 777;
    /**
     * Created in the static initializer, and shared by every instance of the activity.
     */
    static ReentrantLock rootLock;
    boolean rootChecked;
    boolean needsUpdate;
    boolean pendingUpdate;
    /**
     * Created fresh at the start of each runScan call; the calls showExitDialog makes on it only
     * happen once it is non-null and scannerRunning is set.
     */
    SmartMedicScannerImpl scanner;
    boolean scannerRunning;
    /**
     * showExitDialog sets this together with cancelRequested.
     */
    boolean stopRequested;
    boolean restarted;
    /**
     * 0 means waiting for the root-check outcome, 1 means go on to scan, and 2 means stop. runScan
     * spins while it is 0, so any path that leaves it at 0 must have another party set it to 1 or
     * 2.
     */
    int scanState;
    /**
     * While true, the scanAll polling loop in runScan keeps waiting but stops calling resume. This
     * lets the exit dialog hold a paused scan open.
     */
    boolean cancelRequested;
    String lastKey;
    String lastMessage;
    String lastRootInfo;
    String rootingAppName;
    private boolean rootedDevice;
    boolean silent;
    Dialog activeDialog;
    TextView dialogText;
    int errorCount;
    boolean flag2;
    Button cancelButton;
    boolean overrideMode;
    boolean scanAll;
    boolean hideButton;
    boolean debugMode;
    String messageText;
    boolean forceFlag;
    String extraData;
    private boolean verbose;
    private boolean useDualEngineFlag;
    private String extraText;
    private boolean showResult;
    private boolean showLog;
    private String vListKey;
    private String packageName;
    boolean dualEngine;
    private boolean scanStarted;
    boolean checkRunningApp;
    private boolean rootCheckEnabled;
    private boolean firstRun;
    private boolean hasRootExtra;
    /**
     * A bit set read from the Intent. Only the bit with value 4 is tested here. For example, 6 & 4
     * == 4 enables the Magisk checks, while 3 & 4 == 0 disables them.
     */
    private int scanFlags;
    private boolean rootingScan;
    private boolean scanRoot;
    private boolean malwareScan;
    String callerTag;
    private boolean showToast;
    private boolean showWarning;
    private boolean showProgress;
    private boolean running;
    String configName;
    int level;
    private int scanMode;
    private int rootingDelay;
    private String lastPath;
    boolean fullScan;
    boolean finishOnDone;
    boolean keepOpen;
    boolean finishWhenDone;
    boolean magiskSupported;
    String targetPath;
    /**
     * A remote interface that the service connection supplies. Its calls can throw
     * RemoteException, so each call site in this class catches it.
     */
    IMvcIsolService magiskService;
    boolean hasRoot;
    boolean allowSkip;
    boolean reportUpdate;
    boolean scanStopped;
    boolean dialogCancelled;
    int retryCount;
    /**
     * Passed to BannerFileChecker.bind in onCreate and to unbindService in onDestroy. It is
     * created in the constructor, so it is never null by the time either runs.
     */
    private ServiceConnection serviceConnection;
    /**
     * The worker thread sends integer codes here with sendEmptyMessage. The UI work for each code
     * lives in ResultDialogHost, not in this class.
     */
    Handler handler;
    TextView titleView;
    TextView summaryView;
    TextView statusView;
    TextView subtitleView;
    Button startButton;
    ProgressWheel progressWheel;
    long startTime;
    SmartMedicUpdater updater;
    int progressValue;
    int totalCount;
    int itemCount;
    ArrayList appList;
    int queueSize;
    Map resultMap;
    AlertDialog confirmDialog;
    ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog warningDialog;

    /**
     * Returns false at once unless bit value 4 of scanFlags is set. When magiskSupported is false
     * it logs and also returns false. Otherwise it asks the bound service. A RemoteException is
     * printed and leaves the answer false, so a failed call counts as "not present".
     */
    private boolean hasMagisk() {
        if ((this.scanFlags & 4) != 4) {
            return false;
        }
        boolean magiskPresent = false;
        if(this.magiskSupported) {
            try {
                magiskPresent = this.magiskService.isMagiskPresent();
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            VLog.log(ScanActivity.TAG, PlatformResolver.decodeString(""));
        }

        VLog.log(ScanActivity.TAG, TextResolver.decode("") + magiskPresent);
        return magiskPresent;
    }

    /**
     * Resource ids are looked up by name at run time through getResourceId. If a name does not
     * resolve, the id is 0 and getString throws Resources.NotFoundException.
     */
    private void setLabelTexts() {
        this.titleView.setText(this.getString(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString(""))));
        this.summaryView.setText(this.getString(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString(""))));
        this.statusView.setText(this.getString(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString(""))));
    }

    /**
     * The defaults set here apply only until onCreate overwrites most of them from Intent extras.
     * Those extras have their own defaults, which sometimes differ: verbose and scanAll default to
     * true there.
     */
    public ScanActivity() {
       super();
       this.rootingScan = false;
       this.scanRoot = false;
       this.malwareScan = false;
       this.showToast = true;
       this.showWarning = true;
       this.dualEngine = false;
       this.configName = "";
       this.level = 1;
       this.scanMode = 1;
       this.lastPath = "";
       this.rootChecked = false;
       this.needsUpdate = false;
       this.pendingUpdate = false;
       this.scannerRunning = false;
       this.stopRequested = false;
       this.restarted = false;
       this.scanState = 0;
       this.cancelRequested = false;
       this.lastKey = "";
       this.lastMessage = "";
       this.lastRootInfo = "";
       this.rootingAppName = "";
       this.silent = false;
       this.activeDialog = null;
       this.dialogText = null;
       this.errorCount = 0;
       this.flag2 = false;
       this.cancelButton = null;
       this.overrideMode = false;
       this.scanAll = false;
       this.hideButton = false;
       this.debugMode = false;
       this.messageText = "";
       this.forceFlag = false;
       this.extraData = "";
       this.verbose = true;
       this.useDualEngineFlag = false;
       // The handler and the service connection are both built with a reference back to this
       // activity, so they can reach its fields.
       this.handler = new ResultDialogHost(this);
       this.serviceConnection = new ScanServiceConnection(this);
}

   /**
    * Runs on the worker thread and blocks until the scan ends. It checks device conditions, then
    * optionally runs the root check, then waits on scanState, then starts the scanner and polls
    * it. Each early exit reports its reason to the handler as a numbered message instead of
    * throwing.
    */
   final void runScan() {
        this.scanner = new SmartMedicScannerImpl(this);
        // This gate applies only on API 19 and later, and only when the caller flagged a rooted
        // device. If CheckRmControl returns any entries, message 200 is sent and the scan is
        // abandoned before a listener is attached.
        if(Build.VERSION.SDK_INT >= 19 && this.rootedDevice
                && ManagerController.CheckRmControl(this.getApplicationContext()).size() > 0) {
            VLog.log(ScanActivity.TAG, TextResolver.decode(""));
            this.handler.sendEmptyMessage(200);
            return;
        }

        this.scanner.setListener(new ScanListener(this));
        this.scanner.setOption(this.extraText);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString(""));
        // A failed integrity check stops here with message 92. In that case scanState is never
        // touched and the wait loop below is never reached.
        if(!Util.verifyIntegrity(this.getApplicationContext(), true)) {
            this.handler.sendEmptyMessage(92);
            return;
        }

        this.scanState = 0;
        // The root check runs only if it was enabled and at least one of the three modes is on.
        // onCreate turns scanRoot on by default whenever the check is enabled and no mode was
        // chosen, so an enabled check always has a mode.
        if(this.rootCheckEnabled && (this.rootingScan || this.scanRoot || this.malwareScan)) {
            if(this.hasRootExtra) {
                this.handler.sendEmptyMessage(15);
            }

            // checkRootingApps fills this two-slot array as an out-parameter. Only slot 0 is read
            // afterward, as the detected app's name.
            String[] rootInfo = new String[2];
            // These static fields pass scanFlags and the delay setting to the native layer. They
            // must be set before checkRootingApps is called.
            SmartMedicJni.checkSUFile = this.scanFlags;
            SmartMedicJni.rooting_DelayExit = this.rootingDelay;
            String result = this.scanner.checkRootingApps(this.showResult, rootInfo);
            // A count below 1 from the scanner can still be overridden when the Magisk service is
            // bound, bit value 4 is set, and BannerFileChecker.check reports a hit.
            if(Integer.parseInt(result) < 1 && this.magiskSupported && (this.scanFlags & 4) == 4 && BannerFileChecker.check(this.magiskService)) {
                result = TextResolver.decode("");
            }

            if(!Global.checkRootProcess && PlatformResolver.decodeString("").equals(result)) {
                result = TextResolver.decode("");
            }

            // On this outcome the detected name is mapped through CommonUtil.findRootingAppName. A
            // null result from that lookup replaces the outcome code.
            if(PlatformResolver.decodeString("").equals(result)) {
                this.rootingAppName = rootInfo[0];
                if(Global.debug) {
                    new StringBuilder().insert(0, TextResolver.decode("")).append(rootInfo[0]).toString();
                }

                if(this.rootingAppName != null && this.rootingAppName != "") {
                    this.rootingAppName = CommonUtil.findRootingAppName(this, this.rootingAppName);
                }
                else {
                    this.rootingAppName = "";
                }

                if(this.rootingAppName == null) {
                    result = PlatformResolver.decodeString("");
                }
            }

            // Codes 3 and 4, and the rootingScan mode, each end runScan after one message. The
            // scanRoot and malwareScan cases send their message but leave scanState at 0, so the
            // thread falls into the wait loop below until the handler side sets scanState.
            if(Integer.parseInt(result) > 0) {
                if(Integer.parseInt(result) == 3) {
                    this.handler.sendEmptyMessage(94);
                    return;
                }

                if(Integer.parseInt(result) == 4) {
                    this.handler.sendEmptyMessage(93);
                    return;
                }

                if(this.rootingScan) {
                    this.handler.sendEmptyMessage(98);
                    return;
                }

                if(this.scanRoot) {
                    this.handler.sendEmptyMessage(96);
                }
                else if(this.malwareScan) {
                    this.handler.sendEmptyMessage(95);
                }
            }
            else {
                // No rooting found, so the scan can go ahead without waiting.
                this.scanState = 1;
            }
        }
        else {
            this.scanState = 1;
        }

        // Wait until the root check result has been handled elsewhere
        while(this.scanState == 0) {
            try {
                Thread.sleep(1000);
            }
            catch(Exception e) {
            }
        }

        VLog.log(ScanActivity.TAG, TextResolver.decode(""));
        // A value of 2 means the handler side chose to stop after the root outcome, so nothing is
        // scanned.
        if(this.scanState == 2) {
            return;
        }

        // Message 5 is sent only when this method will not start the scanner itself and will not
        // release it at the end.
        if(!this.fullScan && !this.finishWhenDone) {
            this.handler.sendEmptyMessage(5);
        }

        // The start time is recorded just before scanning begins, so it leaves out the root check
        // and the wait.
        this.startTime = System.currentTimeMillis();
        if(Global.debug) {
            PlatformResolver.decodeString("");
            new StringBuilder().insert(0, TextResolver.decode("")).append(this.startTime).toString();
        }

        // The scanner is started here only when fullScan is set. Otherwise the loop below just
        // returns once isRunning reports false.
        if(this.fullScan) {
            if(!this.dualEngine) {
                this.scanner.start();
            }
            else {
                this.scanner.setScanMode(this.scanMode);
                // In dual-engine scanAll mode the scan is polled every 500 ms. While it runs and
                // no cancel is pending, resume is called again each time. A pending cancel keeps
                // the loop waiting even after the scanner stops, until cancelRequested is cleared.
                if(this.scanAll) {
                    this.scanner.start();
                    // Keep polling while the scan runs or a cancel is pending
                    while(this.scanner.isRunning() || this.cancelRequested) {
                        try {
                            Thread.sleep(500);
                        }
                        catch(InterruptedException e) {
                            e.printStackTrace();
                        }

                        if(this.scanner.isRunning() && !this.cancelRequested) {
                            this.scanner.resume();
                        }
                    }
                }
                else {
                    this.scanner.start();
                }
            }
        }

        // Waits out whatever scan is still running, on every path that got this far.
        while(this.scanner.isRunning()) {
            try {
                Thread.sleep(500);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The scanner is released only when the caller asked for the activity to finish on
        // completion. In other cases it stays allocated after the scan.
        if(this.finishWhenDone) {
            this.scanner.release();
        }
    }

    // the updates are done: the scan itself runs on the updating thread
    final void onUpdateFinished() {
        runScan();
    }

    /**
     * The result comes back to onActivityResult under code 777, which passes resultCode on as this
     * activity's own result and finishes it.
     */
    final void openResultLog(boolean showOnly) {
        if(Global.debug) {
            TextResolver.decode("");
        }

        Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(PlatformResolver.decodeString(""), showOnly);
        intent.putExtra(TextResolver.decode(""), this.callerTag);
        intent.putExtra(PlatformResolver.decodeString(""), this.showLog);
        this.startActivityForResult(intent, 777);
    }

    /**
     * Reads a class-path resource through the given class, using the decoded prefix joined to
     * name, and wraps the stream as a bitmap drawable.
     */
    public static Drawable loadDrawable(Class resourceClass, String name) {
        BitmapDrawable drawable = new BitmapDrawable(resourceClass.getResourceAsStream(PlatformResolver.decodeString("") + name));
        return drawable;
    }

    /**
     * Runs on the worker thread before runScan and holds CommonUtil.checkRootLock for the whole
     * update sequence. Messages 10 and 11 bracket the update steps: the dual-engine branch sends
     * 10 before its update and 11 after it. The root-pattern and virus-pattern branches send only
     * 11 once their update finishes.
     */
    final void notifyStatus() {
        CommonUtil.checkRootLock.lock();
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString(""));
        if(this.running && this.rootChecked) {
            this.handler.sendEmptyMessage(10);
        }

        this.updater.setProgressHandler(this.handler);
        if(this.dualEngine) {
            this.handler.sendEmptyMessage(10);
            this.updater.updateEngineSignatures();
            this.handler.sendEmptyMessage(11);
        }

        // A NetworkNotAvailableException is printed and not passed on, so message 11 is still sent
        // and the flow carries on with the patterns already on the device.
        if(this.needsUpdate) {
            try {
                this.updater.updateRootPattern();
            }
            catch(NetworkNotAvailableException e) {
                e.printStackTrace();
            }

            this.handler.sendEmptyMessage(11);
        }

        if(this.pendingUpdate) {
            try {
                this.updater.updateVirusPattern();
            }
            catch(NetworkNotAvailableException e) {
                e.printStackTrace();
            }

            this.handler.sendEmptyMessage(11);
        }

        if(this.running && this.rootChecked) {
            this.handler.sendEmptyMessage(11);
        }

        // Messages 13 and 9 need rootChecked to be false, running to be true, and the server date
        // to differ from the decoded value. Any exception from getServerDate skips both and is
        // only printed.
        try {
            if(!this.rootChecked && this.running && this.hasRoot && !Util.getServerDate().equals(TextResolver.decode(""))) {
                this.handler.sendEmptyMessage(13);
            }

            if(!this.rootChecked && this.running && this.checkRunningApp && !Util.getServerDate().equals(PlatformResolver.decodeString(""))) {
                this.handler.sendEmptyMessage(9);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        CommonUtil.checkRootLock.unlock();
        VLog.log(ScanActivity.TAG, TextResolver.decode(""));
    }

   /**
    * The stop and cancel flags are set before the scanner is paused. That way the scanAll loop in
    * runScan does not resume the scan while the dialog is up.
    */
   final void showExitDialog() {
        this.stopRequested = true;
        this.cancelRequested = true;
        if(Global.debug) {
            TextResolver.decode("");
        }

        if(this.scanner != null && this.scannerRunning) {
            if(Global.debug) {
                new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(this.scanner).toString();
            }

            if(Global.debug) {
                new StringBuilder().insert(0, TextResolver.decode("")).append(this.scannerRunning).toString();
            }

            this.scanner.pause();
        }

        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        // ScanStopListener handles the positive button and ScanRescanListener the negative one.
        this.confirmDialog = new AlertDialog.Builder(this).setTitle(this.getString(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")))).setMessage(this.getString(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")))).setCancelable(false).setPositiveButton(this.getString(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))), new ScanStopListener(this)).setNegativeButton(this.getString(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))), new ScanRescanListener(this)).create();
        // Showing a dialog on a finishing activity would fail with a window-token error, so in
        // that case it is only built and never shown.
        if(this.isFinishing() || this.confirmDialog == null) {
            return;
        }

        this.confirmDialog.show();
    }

    /**
     * Reads the screen size in pixels and, in debug builds only, shows it in a short toast
     * (duration 0 is LENGTH_SHORT).
     */
    void logScreenSize() {
        DisplayMetrics displayMetrics = this.getBaseContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if(Global.debug) {
            TextResolver.decode("");
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(widthPixels).append(TextResolver.decode("")).append(heightPixels).toString();
        }

        if(Global.debug) {
            Toast.makeText(this.getBaseContext(), new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(widthPixels).append(TextResolver.decode("")).append(heightPixels).toString(), 0).show();
        }
        }

    /**
     * Returns 0 when no resource with that name and type exists in this app's package. Callers
     * pass the result straight to getString, findViewById or setContentView.
     */
    public int getResourceId(String type, String name) {
        return this.getResources().getIdentifier(name, type, this.getPackageName());
    }

    /**
     * Changes the given map in place and returns that same map. It reads a package name from the
     * map and adds the install path, the APK size in bytes and the display label. If any step
     * fails, for example because the package is not installed, the exception is printed and the
     * entries added so far stay in the map.
     */
    Map fillPackageInfo(Map info) {
        String targetPackage = (String) info.get(PlatformResolver.decodeString(""));
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getPackageInfo(targetPackage, 0).applicationInfo;
            info.put(TextResolver.decode(""), applicationInfo.sourceDir);
            // The size comes from the file channel of the APK. try-with-resources closes the
            // stream even if the size read fails.
            try (FileInputStream apkStream = new FileInputStream(applicationInfo.sourceDir)) {
                info.put(PlatformResolver.decodeString(""), String.valueOf(apkStream.getChannel().size()));
            }
            info.put(TextResolver.decode(""), applicationInfo.loadLabel(this.getPackageManager()).toString());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Global.debug) {
            new StringBuilder().insert(0, TextResolver.decode("")).append(resultCode).toString();
        }

        if(Global.debug) {
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(requestCode).toString();
        }

        // Only the result-log request is handled. Its result code is passed on to the caller of
        // this activity, which then closes.
        if(requestCode == 777) {
            this.setResult(resultCode);
            this.finish();
        }
    }

    /**
     * super is not called, so the back button does nothing while this screen is showing.
     */
    @Override
    public void onBackPressed() {
        if(Global.debug) {
            PlatformResolver.decodeString("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // 1 is Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. Any other value
        // keeps the current layout but still looks the views up again.
        if(orientation == 1) {
            this.setContentView(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")));
        }
        else if(orientation == 2) {
            this.setContentView(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")));
        }

        if(Global.debug) {
            new StringBuilder().insert(0, PlatformResolver.decodeString("")).append(this.hideButton).toString();
        }

        this.titleView = (TextView)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString("")));
        this.summaryView = (TextView)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString("")));
        this.statusView = (TextView)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString("")));
        this.subtitleView = (TextView)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString("")));
        this.startButton = (Button)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString("")));
        // The button is always inert here. This path attaches ScanViewClickListener, while
        // onCreate attaches ScanClickListener.
        this.startButton.setEnabled(false);
        this.startButton.setFocusable(false);
        this.startButton.setClickable(false);
        this.startButton.setSoundEffectsEnabled(false);
        this.startButton.setOnClickListener(new ScanViewClickListener(this));
        if(this.hideButton) {
            // 8 is View.GONE, so a hidden button also takes up no layout space.
            this.startButton.setVisibility(8);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from the system-wide resources instead of this activity's
        // configuration.
        int orientation = Resources.getSystem().getConfiguration().orientation;
        if(orientation == 1) {
            this.setContentView(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")));
        }
        else if(orientation == 2) {
            this.setContentView(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode("")));
        }

        // dbManager is static, so the first instance opens it and later instances reuse it. The
        // VList table is cleared on every create.
        if(ScanActivity.dbManager == null) {
            ScanActivity.dbManager = DBManager.getInstance(this.getApplicationContext(), PlatformResolver.decodeString(""), null, 1);
        }

        ScanActivity.dbManager.deleteVList();
        CommonUtil.isRunFgOrBg = true;
        Intent intent = this.getIntent();
        this.verbose = intent.getBooleanExtra(TextResolver.decode(""), true);
        SmartMedic.verbose = this.verbose;
        SmartMedic.dualEngineRequested = this.useDualEngineFlag;
        try {
            SmartMedic.init(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // SmartMedic.init failures are only printed. Whether the activity can go on is decided by
        // the native-library flag: if it is not loaded, the caller gets result 1000 and the
        // activity closes before any view is touched.
        if(!SmartMedicJni.loaded) {
            this.setResult(1000);
            this.finish();
            return;
        }

        // The updater has to exist before the Intent is read, because a non-null path extra is
        // handed to it right away.
        this.updater = new SmartMedicUpdaterImpl(this);
        this.startButton = ((Button) this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        this.startButton.setEnabled(false);
        this.startButton.setFocusable(false);
        this.startButton.setClickable(false);
        this.startButton.setSoundEffectsEnabled(false);
        this.startButton.setOnClickListener(new ScanClickListener(this));
        this.titleView = ((TextView)this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        this.summaryView = ((TextView)this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        this.statusView = ((TextView)this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        this.subtitleView = ((TextView)this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        this.showProgress = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.running = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.hasRoot = intent.getBooleanExtra(PlatformResolver.decodeString(""), true);
        this.checkRunningApp = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.rootCheckEnabled = intent.getBooleanExtra(PlatformResolver.decodeString(""), true);
        this.scanFlags = intent.getIntExtra(TextResolver.decode(""), 0);
        this.fullScan = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.finishWhenDone = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.firstRun = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.finishOnDone = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.hasRootExtra = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.rootingScan = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.scanRoot = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.malwareScan = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.callerTag = intent.getStringExtra(PlatformResolver.decodeString(""));
        this.showLog = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.showResult = intent.getBooleanExtra(PlatformResolver.decodeString(""), true);
        this.keepOpen = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.showToast = intent.getBooleanExtra(PlatformResolver.decodeString(""), true);
        this.showWarning = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.dualEngine = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.overrideMode = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.allowSkip = intent.getBooleanExtra(PlatformResolver.decodeString(""), true);
        this.debugMode = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.messageText = intent.getStringExtra(PlatformResolver.decodeString(""));
        this.forceFlag = intent.getBooleanExtra(TextResolver.decode(""), false);
        this.extraData = intent.getStringExtra(PlatformResolver.decodeString(""));
        this.scanAll = intent.getBooleanExtra(TextResolver.decode(""), true);
        this.configName = intent.getStringExtra(PlatformResolver.decodeString(""));
        this.level = intent.getIntExtra(TextResolver.decode(""), 1);
        this.scanMode = intent.getIntExtra(PlatformResolver.decodeString(""), 1);
        this.rootingDelay = intent.getIntExtra(TextResolver.decode(""), 0);
        this.rootedDevice = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        this.lastPath = intent.getStringExtra(TextResolver.decode(""));
        if(this.lastPath != null) {
            this.updater.setLocalPath(this.lastPath);
        }

        Context applicationContext = this.getApplicationContext();
        // Dual engine is turned off when the second engine is not available
        if(!SmartMedic.isDualEngineRequested(this.getApplicationContext()) ? SmartMedic.isDualEngineUnsupported(this.getApplicationContext())
                : new File(new StringBuilder().insert(0, BannerFileChecker.getDataDir(applicationContext)).append(PlatformResolver.decodeString("")).toString()).exists()) {
            this.dualEngine = false;
            VLog.log(ScanActivity.TAG, TextResolver.decode(""));
        }

        // With dual engine and scanAll both on, overrideMode is dropped, so scanAll takes
        // precedence.
        if(this.dualEngine && this.overrideMode && this.scanAll) {
            this.scanAll = true;
            this.overrideMode = false;
        }

        if(this.dualEngine) {
            Global.bDualEngine = true;
        }

        this.hideButton = intent.getBooleanExtra(PlatformResolver.decodeString(""), false);
        Global.bShowToast = this.showToast;
        Global.bShowWarning = this.showWarning;
        // The root-detection service is bound only when the root check is enabled and bit value 4
        // of scanFlags is set. hasMagisk and runScan test the same bit.
        if(this.rootCheckEnabled && (this.scanFlags & 4) == 4) {
            BannerFileChecker.bind(this.getApplicationContext(), this.serviceConnection);
        }

        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.running);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.hasRoot);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.checkRunningApp);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.rootCheckEnabled);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.scanFlags);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.fullScan);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.finishWhenDone);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.firstRun);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.finishOnDone);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.hasRootExtra);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.showLog);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.showResult);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.keepOpen);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.showToast);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.showWarning);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.debugMode);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.messageText);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.dualEngine);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.overrideMode);
        VLog.log(ScanActivity.TAG, PlatformResolver.decodeString("") + this.scanAll);
        VLog.log(ScanActivity.TAG, TextResolver.decode("") + this.verbose);
        if(this.callerTag == null || this.callerTag.equals("")) {
            this.callerTag = "";
        }

        if(this.hideButton) {
            this.startButton.setVisibility(8);
        }

        // With the root check enabled but no mode chosen, scanRoot becomes the default mode.
        if(!this.rootCheckEnabled || (this.rootingScan) || (this.scanRoot) || (this.malwareScan)) {
        }
        else {
            this.scanRoot = true;
        }

        this.setLabelTexts();
        if(this.firstRun) {
            this.extraText = "";
        }
        else {
            this.extraText = "";
        }

        this.vListKey = intent.getStringExtra(PlatformResolver.decodeString(""));
        this.packageName = intent.getStringExtra(TextResolver.decode(""));
        // A package name in the Intent switches to a single-package path. The package is recorded
        // in the VList if it is not already there, and message 97 is sent. ScanThread is not
        // started on this path.
        if(this.packageName != null && !"".equals(this.packageName)) {
            if(!ScanActivity.dbManager.checkVList(this.vListKey)) {
                ScanActivity.dbManager.insertVList("", this.vListKey, this.packageName, PlatformResolver.decodeString(""));
            }

            this.handler.sendEmptyMessage(97);
            return;
        }

        this.progressWheel = ((ProgressWheel)this.findViewById(this.getResourceId(TextResolver.decode(""), PlatformResolver.decodeString(""))));
        this.progressWheel.setText(TextResolver.decode(""));
        // If another scan screen is already marked as running, this one shows a toast, returns
        // result 1000 and closes instead of starting a second scan.
        if(CommonUtil.isRunFromScanActivity || CommonUtil.isRunFromBackgroundScanActivity) {
            Toast.makeText(this, this.getString(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))), 0).show();
            this.setResult(1000);
            this.finish();
            return;
        }

        // Every earlier exit path returns before this line, so ScanThread starts at most once per
        // create.
        new ScanThread(this).start();
    }

    @Override
    protected void onDestroy() {
        // Each dialog is dismissed so none is left attached to the window of a destroyed activity.
        if(this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }

        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if(this.activeDialog != null) {
            this.activeDialog.dismiss();
        }

        // The database is shared by all instances, yet it is closed whenever any instance is
        // destroyed.
        if(ScanActivity.dbManager != null) {
            ScanActivity.dbManager.closeDatabase();
        }

        // The unbind call depends on magiskSupported, not on the condition onCreate used for
        // binding.
        if(this.serviceConnection != null && this.magiskSupported) {
            this.getApplicationContext().unbindService(this.serviceConnection);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(Global.debug) {
            TextResolver.decode("");
        }

        super.onPause();
        // Passing 0 for both animations turns off the transition animation when the activity
        // leaves the screen.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onRestart() {
        if(Global.debug) {
            PlatformResolver.decodeString("");
        }

        super.onRestart();
    }

    @Override
    protected void onResume() {
        if(Global.debug) {
            PlatformResolver.decodeString("");
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if(Global.debug) {
            TextResolver.decode("");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if(Global.debug) {
            TextResolver.decode("");
        }
        super.onStop();
    }

    /**
     * Turns progressValue out of totalCount into a wheel angle and a whole percentage. For
     * example, 30 of 120 gives 0.25, which is 90 degrees and 25. The percent is truncated toward
     * zero. With totalCount 0 the float division gives NaN or Infinity, and the cast turns those
     * into 0 or Integer.MAX_VALUE.
     */
    public void progressMaxTerm() {
        // The wheel is looked up again on every call, so the current layout's view is updated even
        // after a configuration change.
        this.progressWheel = ((ProgressWheel)this.findViewById(this.getResourceId(PlatformResolver.decodeString(""), TextResolver.decode(""))));
        float degrees = ((float)this.progressValue) / (((float)this.totalCount)) * 360f;
        int percent = (((int)(((float)this.progressValue) / (((float)this.totalCount)) * 100f)));
        if(Global.debug) {
            new StringBuilder().append(percent).append(PlatformResolver.decodeString("")).toString();
            new StringBuilder().append(((float)this.progressValue)).append(TextResolver.decode("")).toString();
            new StringBuilder().append(((float)this.totalCount)).append(PlatformResolver.decodeString("")).toString();
        }

        this.progressWheel.setProgress(degrees);
        this.progressWheel.setText(percent + TextResolver.decode(""));
    }

    static  {
        // TAG starts as an empty string, so log lines made with it carry no tag text.
        ScanActivity.TAG = "";
        ScanActivity.rootLock = new ReentrantLock();
    }
}
