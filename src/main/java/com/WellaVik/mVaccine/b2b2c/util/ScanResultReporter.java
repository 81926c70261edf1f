package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.main.CodeReceiver;

public final class ScanResultReporter {
    // hands a scan's result code to the code receiver; no code means a malware found at install
    public static void report(Context context, Integer code) {
        Intent intent = new Intent(context, CodeReceiver.class);
        intent.putExtra(FailureText.decode(""), context.getPackageName());
        intent.putExtra(FailureText.decode(""), code == null ? 1010 : code);
        context.sendBroadcast(intent);
    }
}
