/*
 * Starts the task's scanner on its own thread so the caller that creates it is not held up. It
 * logs first, and it skips the start when the task has no scanner.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.dalleria.mvaccine.platform.PlatformResolver;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class ScanThread extends Thread {
    final ScanTask task;

    ScanThread(final ScanTask asyncTask) {
        super();
        this.task = asyncTask;
    }

    @Override
    public void run() {
        VLog.log(this.task.fragment.logTag, PlatformResolver.decodeString(""));
        // Read once into a local, so the null check and the start call use the same reference even
        // if the field changes meanwhile.
        final SmartMedicScannerImpl scanner = this.task.scanner;
        if (scanner != null) {
            scanner.start();
        }
    }
}
