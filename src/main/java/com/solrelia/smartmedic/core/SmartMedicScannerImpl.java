package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.ErrorMessageStrings;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedicScanner;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.util.List;

public final class SmartMedicScannerImpl implements SmartMedicScanner {
    private final Context context;
    private final SmartMedicJni jni;
    private OnScanListener listener;
    private String option = "";
    private int scanMode = AVScanThread.MODE_ALL_APPS;
    private boolean deleteMode;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean stopped;
    private BDAVSDK sdk;

    public SmartMedicScannerImpl(Context context) {
        this.context = context;
        this.jni = new SmartMedicJni(context, null);
    }

    // the BD engine's data (its signature list) lives in the app's files dir
    public static String getEngineDir(Context context) {
        return new File(context.getFilesDir(), "bdav").getAbsolutePath() + File.separator;
    }

    private synchronized BDAVSDK engine() throws BDAVException {
        if (sdk == null) {
            sdk = Util.createBdavSdk(context, getEngineDir(context), option);
        }
        return sdk;
    }

    public void setListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void setOption(String option) {
        this.option = option == null ? "" : option;
    }

    public void setScanMode(int mode) {
        this.scanMode = mode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean isRunning() {
        return running;
    }

    // scans the installed packages in the background; the listener hears each result
    public synchronized void start() {
        if (running) return;
        running = true;
        stopped = false;
        paused = false;
        new Thread(this::scanPackages).start();
    }

    private void scanPackages() {
        String engine = ErrorMessageStrings.get("");
        BDScanThread worker = new BDScanThread();
        try {
            BDAVSDK bdav = engine();
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
            if (listener != null) listener.onScanStart(engine, apps.size());
            worker.start();
            int id = 0;
            for (ApplicationInfo app : apps) {
                while (paused && !stopped) Thread.sleep(100);
                if (stopped) break;
                if (app.publicSourceDir == null || (scanMode == AVScanThread.MODE_STORAGE)) continue;
                worker.enqueueWithListener(app.publicSourceDir, bdav.createScanner(), app.packageName, id++, listener);
            }
            while (worker.pendingCount() > 0 && worker.isAlive() && !stopped) Thread.sleep(50);
        } catch (Exception e) {
            VLog.log(null, e.getMessage());
        } finally {
            worker.running = false;
            running = false;
            if (listener != null) listener.onScanFinish(engine);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
        paused = false;
        if (sdk != null) {
            try {
                sdk.stopActiveScans();
            } catch (BDAVException e) {
            }
        }
    }

    public void release() {
        stop();
        sdk = null;
    }

    @Override
    public void refresh(boolean force) {
        if (force || SmartMedicJni.loaded) jni.reload();
        sdk = null;
    }

    @Override
    public String scan(String path) {
        try {
            BDAVScanner scanner = engine().createScanner();
            int verdict = scanner.scanFile(path, 0);
            if (verdict == 2 || verdict == 3) {
                if (deleteMode) new File(path).delete();
                return scanner.getThreatName();
            }
        } catch (BDAVException e) {
            VLog.log(null, e.getMessage());
        }
        return "";
    }

    public String scanPackage(String filePath, String pkgName) {
        return scan(filePath);
    }

    public String checkRooting(boolean checkSU) {
        return jni.checkRoot(context, checkSU);
    }

    public String checkRootingApps(boolean checkSU, String[] pkg) {
        return jni.checkRootPackage(context, checkSU, pkg);
    }
}
