/*
 * Runs one scan of a single path for OnInstallService. It initializes SmartMedic, refreshes the
 * scanner when a refresh file exists or SmartMedic reports that a refresh is needed, and scans the
 * path. A non-empty result name is stored through DBManager if the path is not already listed,
 * then reported through ScanResultReporter. At the end, whether or not the native library loaded,
 * it closes the database and calls service.finish.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicScanner;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

final class ScanThread extends Thread {
    private String targetPath;
    private DBManager dbManager;
    private ReentrantLock lock;
    final OnInstallService service;

    ScanThread(OnInstallService service, String path) {
        this.service = service;
        this.targetPath = path;
        lock = new ReentrantLock();
        // The database helper is obtained in the constructor, on the thread that creates this
        // object, with version 1.
        dbManager = DBManager.getInstance(service.getApplicationContext(), StringDecoder.decode(""), null, 1);
    }

    @Override
    public void run() {
        lock.lock();
        try {
            // A failed init is only printed; SmartMedicJni.loaded decides below whether scanning
            // goes ahead.
            SmartMedic.init(service.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( SmartMedicJni.loaded ) {
            VLog.log(service.tag,StringDecoder.decode(""));
            SmartMedicScanner scanner = new SmartMedicScannerImpl(service.getApplicationContext());

            boolean bHasRefresh = false;

            // With refresh files in use, a file in the banner directory signals a refresh;
            // otherwise SmartMedic decides.
            if(SmartMedic.usesRefreshFile(service.getApplicationContext())) {
                String refreshPath = BannerFileChecker.getBannerDir(service.getApplicationContext()) + StringDecoder.decode("");
                File f = new File(refreshPath);
                bHasRefresh = f.exists();
            } else {
                bHasRefresh = SmartMedic.needsRefresh(service.getApplicationContext());
            }

            VLog.log(service.tag, StringDecoder.decode("") + bHasRefresh );

            if ( bHasRefresh ) {
                scanner.refresh(false);
            }

            String vname = scanner.scan(targetPath);
            // A null or empty name means nothing was detected, so nothing is stored or reported.
            if ( vname != null && !vname.equals("") ) {
                VLog.log(service.tag, StringDecoder.decode("") + vname);
                // Keeps one row per path: a path that is already listed is not inserted again, but
                // the detection is still reported.
                boolean bVListExists = dbManager.checkVList(targetPath);
                if ( !bVListExists ) {
                    dbManager.insertVList("", targetPath, vname, StringDecoder.decode(""));
                }
                // Passes null as the second argument, whereas DetectionResultSendService passes
                // 1100.
                ScanResultReporter.report(service, null);
            }
        }
        if ( dbManager != null ) {	// DB 객체 close
            dbManager.closeDatabase();
        }
        lock.unlock();
        // Stops the service through logAndStop once the scan and database close are done.
        service.finish();
    }
}
