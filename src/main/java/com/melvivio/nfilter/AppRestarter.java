/*
 * Checks a helper package and a background service, and restarts the app by ending its own
 * process. checkAuth asks NFilterServiceManager whether the package exists and whether its files
 * exist. It then scans the running services and may ask for the service to start. Each outcome is
 * stored as a boolean extra on the activity's own intent and also returned. showMessage shows a
 * dialog that cannot be cancelled and whose button goes to DialogConfirmListener. xorDecode is a
 * standalone character transform that keeps no state.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Process;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.List;

public class AppRestarter {
    public Activity activity = null;
    public NFilterServiceManager dialogHelper = null;

    public AppRestarter(Activity activity) {
        this.activity = activity;
    }

    private void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setMessage(message).setCancelable(false).setPositiveButton(NFilterTO.decodeString(""), new DialogConfirmListener(this));
        dialog.create().show();
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) this.activity.getSystemService(KeypadSettings.decryptString(""));
        // getRunningServices(50) returns at most 50 entries, so a matching service beyond that
        // count is not found.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(50);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().equals(NFilterTO.decodeString(""))) {
                return true;
            }
        }
        return false;
    }

    public void restartApp() {
        // Build.VERSION.SDK is the API level held as a string. Below level 8 the package is
        // restarted through ActivityManager alone, and the branch returns before any process is
        // killed.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            ((ActivityManager) this.activity.getSystemService(KeypadSettings.decryptString(""))).restartPackage(this.activity.getPackageName());
            return;
        }
        // The task goes to the back and the activity finishes before killProcess, because nothing
        // after killProcess in this method can be relied on to run.
        this.activity.moveTaskToBack(true);
        this.activity.finish();
        Process.killProcess(Process.myPid());
        ((ActivityManager) this.activity.getSystemService(NFilterTO.decodeString(""))).restartPackage(this.activity.getPackageName());
    }

    /**
     * There are four outcomes. Package missing: false. Package files present: false. Service not
     * running and startIfNeeded set: a start is requested and the result is true. Service not
     * running and startIfNeeded clear: false. Service already running: true.
     */
    public boolean checkAuth(boolean startIfNeeded) {
        this.dialogHelper = new NFilterServiceManager(this.activity);
        if (this.dialogHelper.hasNfilterPackage()) {
            if (this.dialogHelper.checkApkFilesExist()) {
                this.activity.getIntent().putExtra(KeypadSettings.decryptString(""), false);
                return false;
            }
            if (!isServiceRunning()) {
                if (startIfNeeded) {
                    this.dialogHelper.requestStart();
                    this.activity.getIntent().putExtra(NFilterTO.decodeString(""), true);
                    return true;
                }
                this.activity.getIntent().putExtra(KeypadSettings.decryptString(""), false);
                return false;
            }
            this.activity.getIntent().putExtra(KeypadSettings.decryptString(""), true);
            return true;
        }
        this.activity.getIntent().putExtra(NFilterTO.decodeString(""), false);
        return false;
    }

    /**
     * Walks backward from the last character. It XORs the last character with 0x7a, the one before
     * it with 0x31, and keeps alternating. Which key a character gets depends on its distance from
     * the end, not from the start. With length 3, indexes 2 and 0 use 0x7a and index 1 uses 0x31.
     * Applying the transform twice returns the input.
     */
    public static String xorDecode(String xorstring) {
        char[] key = new char[xorstring.length()];
        for (int i = xorstring.length() - 1; i >= 0; i--) {
            key[i] = (char) (xorstring.charAt(i) ^ 0x7a);
            i--;
            if (i < 0) {
                break;
            }
            key[i] = (char) (xorstring.charAt(i) ^ 0x31);
        }
        return new String(key);
    }

    public static String decode(String s) {
        return xorDecode(s);
    }
}
