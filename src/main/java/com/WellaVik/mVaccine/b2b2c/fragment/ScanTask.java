package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import java.util.ArrayList;
import java.util.Map;

// The scanning screen's work: the rooting check, then the packages, its progress on the screen
final class ScanTask {
    final UiScanningFragment fragment;
    final Context context;
    final TextView stateView;
    final ImageView background, icon;
    SmartMedicScannerImpl scanner;
    DBManager dbManager;
    volatile boolean scanning, stopRequested, suspended, cancelled;
    volatile int resultState;
    AlertDialog warningDialog, confirmDialog;
    ProgressDialog progressDialog;
    String currentPkg;
    int scannedCount, totalCount = 1, resultCount, flaggedCount;
    ArrayList resultList;
    Map resultMap;
    final Runnable stopRunnable;

    ScanTask(UiScanningFragment fragment, TextView stateView, ImageView background, ImageView icon) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.stateView = stateView;
        this.background = background;
        this.icon = icon;
        this.stopRunnable = () -> {
            suspended = stopRequested = true;
            confirmDialog = new AlertDialog.Builder(fragment.getActivity()).setMessage(text("mvaccine_stop_ask"))
                    .setPositiveButton(text("mvaccine_ok"), new DialogClickListener(this, 8041))
                    .setNegativeButton(text("mvaccine_continue"), new DialogClickListener(this, 8042)).show();
        };
    }

    private String text(String name) {
        return UiScanActivity.getResourceString(context, name);
    }

    void execute(Void... unused) {
        dbManager = DBManager.getInstance(context, ResourceKeys.lookupKey(""), null, 1);
        dbManager.deleteVList();
        scanner = new SmartMedicScannerImpl(context);
        scanner.setListener(new ScanResultListener(this));
        new Thread(() -> {
            String level = scanner.checkRootingApps(true, new String[2]);
            if (!"0".equals(level.trim()) && !level.trim().isEmpty()) {
                resultState = 0;
                fragment.getActivity().runOnUiThread(() -> warningDialog = new AlertDialog.Builder(fragment.getActivity()).setCancelable(false)
                        .setMessage(text("mvaccine_rooting_ask"))
                        .setPositiveButton(text("mvaccine_ok"), new DialogClickListener(this, 961))
                        .setNegativeButton(text("mvaccine_continue"), new DialogClickListener(this, 962)).show());
                while (resultState == 0 && !cancelled) sleepQuietly();
                if (resultState == 2) return;
            }
            new ScanThread(this).start();
        }).start();
    }

    private static void sleepQuietly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    void cancel(boolean interrupt) {
        cancelled = true;
        if (scanner != null) scanner.stop();
    }

    boolean isCancelled() {
        return cancelled;
    }

    void publishProgress(Integer... values) {
        fragment.getActivity().runOnUiThread(() -> stateView.setText(values[0] + "%"));
    }

    Runnable createSwitchTask(int fragmentId, int state, int[] args) {
        return new FragmentSwitchTask(this, fragmentId, state, args);
    }

    // 803: the package now scanned
    Runnable createMessageTask(int what, String text) {
        return () -> stateView.setText(text);
    }
}
