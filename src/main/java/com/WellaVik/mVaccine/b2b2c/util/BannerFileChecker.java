package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.MvcIsolService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public final class BannerFileChecker {
    static final String RESULTS = "scan_results.txt";

    public static String getDataDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getBannerDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    // true when every banner file is already in the banner dir
    public static boolean checkFiles(Context context, String[] names) {
        for (String name : names) {
            if (!new File(getBannerDir(context), name).exists()) return false;
        }
        return true;
    }

    public static String[] splitNames(String names) {
        return names == null ? new String[0] : names.split(",");
    }

    // system apps are not reported
    public static boolean isExcluded(PackageManager pm, String packageName) {
        try {
            return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    // true when the isolated checker finds Magisk
    public static boolean check(IMvcIsolService service) {
        try {
            return service != null && service.isMagiskPresent();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean check(String path) {
        return path != null && new File(path).canRead();
    }

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, MvcIsolService.class), connection, Context.BIND_AUTO_CREATE);
    }

    // keeps the latest results (at most limit of them) in the results file
    public static void write(Context context, ArrayList results, int limit, boolean append) {
        int from = limit > 0 ? Math.max(0, results.size() - limit) : 0;
        try (FileWriter out = new FileWriter(new File(getDataDir(context), RESULTS), append)) {
            for (Object r : results.subList(from, results.size())) {
                out.write((r instanceof Map ? ((Map) r).values().toString() : String.valueOf(r)) + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
