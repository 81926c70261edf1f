package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;

// The rooting check alone: a rooted device ends the app, or lets the user go on
public final class BgRtCheck extends Activity {
    private boolean exitApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitApp = getIntent().getBooleanExtra("rootingexitapp", true);
        new Thread(() -> {
            String level = CommonUtil.checkRooting(this, true, new String[2], 0);
            runOnUiThread(() -> onChecked(level));
        }).start();
    }

    private void onChecked(String level) {
        int rooted;
        try {
            rooted = Integer.parseInt(level.trim());
        } catch (RuntimeException e) {
            rooted = 0;
        }
        if (rooted <= 0) {
            finishWithResult(1000);
            finish();
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(getResourceId("string", exitApp ? "mvaccine_rooting_exit" : "mvaccine_rooting_ask")));
        if (exitApp) {
            b.setPositiveButton(getString(getResourceId("string", "mvaccine_ok")), new BgRtCheckResult1200Listener(this));
        } else {
            b.setPositiveButton(getString(getResourceId("string", "mvaccine_ok")), new BgRtCheckExit1210Listener(this))
                    .setNegativeButton(getString(getResourceId("string", "mvaccine_continue")), new BgRtCheckResult1210Listener(this));
        }
        b.show();
    }

    public int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    void exitApp() {
        finishAffinity();
    }

    void finishWithResult(int code) {
        setResult(code);
        reportResult(code);
    }

    void reportResult(int code) {
        ScanResultReporter.report(this, code);
    }
}
