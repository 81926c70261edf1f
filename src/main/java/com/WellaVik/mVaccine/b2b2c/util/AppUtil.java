package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class AppUtil {
    // tells the caller (its action in extraData) that the patterns were updated
    public static void notifyUpdate(Context context, String extraData) {
        if (extraData != null && !extraData.isEmpty()) {
            context.sendBroadcast(new Intent(extraData).setPackage(context.getPackageName()));
        }
    }

    public static void saveScanResults(Context context, ArrayList results, String callerTag, boolean append) {
        BannerFileChecker.write(context, results, 0, append);
    }

    // a store link opens in the store app
    public static void handleSpecialItem(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void handleItem(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
