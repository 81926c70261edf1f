package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationFactory;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

import java.util.ArrayList;
import java.util.Map;

// The list of the apps the scan found, each to be removed (cured) by the user
public final class ResultLogActivity extends Activity {
    static final int REQUEST_CURE = 1;
    DBManager dbManager;
    ArrayList resultList = new ArrayList();
    ResultLogAdapter adapter;
    String scanType = "", launchMode = "";
    boolean notificationEnabled, cureFinished, partialCure;

    public int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        scanType = String.valueOf(intent.getStringExtra("scanType"));
        launchMode = String.valueOf(intent.getStringExtra("launchMode"));
        notificationEnabled = intent.getBooleanExtra("show_notify", true);
        setContentView(getResourceId("layout", "mvaccine_result_log"));
        dbManager = DBManager.getInstance(getApplicationContext(), StringTriple.xorDecode(""), null, 1);
        adapter = new ResultLogAdapter(this, this, getResourceId("layout", "mvaccine_result_log_item"), resultList);
        ((ListView) findViewById(getResourceId("id", "mvaccine_result_list"))).setAdapter(adapter);
        findViewById(getResourceId("id", "mvaccine_result_close")).setOnClickListener(new ResultLogClickListener(this));
        findViewById(getResourceId("id", "mvaccine_result_refresh")).setOnClickListener(new ResultLogRefreshListener(this));
        refresh();
    }

    // reloads the found apps, drops those already removed, and asks to remove the first one left
    void refresh() {
        int before = resultList.size();
        resultList.clear();
        resultList.addAll(dbManager.renewalVList(getPackageManager(), dbManager.getVList()));
        adapter.notifyDataSetChanged();
        cureFinished = resultList.isEmpty();
        partialCure = !cureFinished && resultList.size() < before;
    }

    void setScanResult(int code) {
        setResult(code);
        ScanResultReporter.report(this, code);
    }

    void sendResultBroadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    void showIsCureDialog() {
        new AlertDialog.Builder(this).setMessage(getString(getResourceId("string", "mvaccine_cure_ask")))
                .setPositiveButton(getString(getResourceId("string", "mvaccine_ok")), new ResultLogDialogListener(this))
                .setNegativeButton(getString(getResourceId("string", "mvaccine_continue")), null).show();
    }

    private void notifyUser(String text) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(Global.MESSAGE_ID1, NotificationFactory.createNotification(getApplicationContext(), null,
                getString(getResourceId("string", "mvaccine_virus_title")), text, text, 0, false, true));
    }

    void runStartNotification() {
        notifyUser(getString(getResourceId("string", "mvaccine_clean")));
    }

    void runResultLogNotification() {
        notifyUser(getString(getResourceId("string", "mvaccine_virus_found"), resultList.size()));
    }
}
