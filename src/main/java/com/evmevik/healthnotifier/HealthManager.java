/*
 * Singleton entry point the host app uses to open the library's screens and to close them again.
 * Each launch method stores the bridge objects it is given in the shared instance, then loads
 * fonts on the disk IO executor and starts InfoUpdateActivity or WebActivity from that worker
 * thread. finishHealth and the push launch first notify the host bridge where relevant, stop
 * scrapping, close the keypad and send a local finish broadcast. Every MainBaseActivity registered
 * for that broadcast answers it by finishing. initialize wipes in-memory user data and all shared
 * preferences before a new session.
 */
package com.evmevik.healthnotifier;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmevik.healthnotifier.base.MainBaseActivity;
import com.evmevik.healthnotifier.bridge.HealthBridgeJavascript;
import com.evmevik.healthnotifier.certification.CertificationManager;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.external.ExternalHelper;
import com.evmevik.healthnotifier.scrapping.ScrappingManager;
import com.evmevik.healthnotifier.task.AppExecutors;
import com.evmevik.healthnotifier.ui.screen.auth.InfoUpdateActivity;
import com.evmevik.healthnotifier.ui.screen.web.WebActivity;
import com.evmevik.healthnotifier.util.FontUtility;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.SharedPrefsUtility;

public class HealthManager {

    private static String TAG = HealthManager.class.getSimpleName();

    private static HealthManager instance = null;

    /**
     * Read by MainBaseWebActivity.attachWebView; while this is null each web screen creates its
     * own default HealthBridgeJavascript instead.
     */
    private HealthBridgeJavascript injectBrideJavascript = null;
    private HealthBridgeInterface bridgeInterface = null;

    private HealthManager() {
    }

    /**
     * Lazy creation with a second null check inside the class lock, so concurrent first callers
     * get the same object and the banner is logged only once.
     */
    public static HealthManager getInstance() {
        if (instance == null) {
            synchronized (HealthManager.class) {
                if (instance == null) {
                    Log.log(TAG, "============================================================================");
                    Log.log(TAG, " + LIBRARY VERSION   = 1.4.7 / VERSION_CODE = 10");
                    Log.log(TAG, " + LIBRARY BUILD_TYPE   = release / FLAVOR = lg");
                    Log.log(TAG, "============================================================================");
                    instance = new HealthManager();
                }
            }
        }
        return instance;
    }

    public boolean isExistCertFile(Context context) {
        return CertificationManager.getInstance(context).isExistCertFile(context);
    }

    public HealthBridgeInterface getBridgeInterface() {
        return bridgeInterface;
    }

    public HealthBridgeJavascript getInjectJavascriptMethod() {
        return injectBrideJavascript;
    }

    /**
     * Reads the static flag that each MainBaseActivity sets in onResume and clears in onPause, so
     * it reflects the most recent of those calls across all screens.
     */
    public boolean isActivityForeground() {
        return MainBaseActivity.foreground;
    }

    /**
     * Resets user state through clearData and then clears every stored preference, so nothing from
     * an earlier session carries over.
     */
    public void initialize(Context context) {
        Log.log(TAG, "initialize");
        clearData();
        SharedPrefsUtility.clearPrefs(context);
    }

    public void clearData() {
        ExternalHelper.getInstance().releaseNfilterInstance();
        UserInfo.getInstance().reset();
        Log.log(TAG, "clearData");
    }

    /**
     * A null bridge keeps the one stored by an earlier launch rather than clearing it. The screen
     * is started with isSendFinishEvent set to true.
     */
    public void launchInfoUpdateScreen(final Context context, HealthBridgeInterface bridgeInterface) {
        if (bridgeInterface != null) {
            this.bridgeInterface = bridgeInterface;
        }
        loadFonts(context, new FontLoadCallback() {
            @Override
            public void onLoad() {
                Intent intent = new Intent(context, InfoUpdateActivity.class);
                intent.putExtra("isSendFinishEvent", true);
                context.startActivity(intent);
                Log.log(TAG, "launchInfoUpdateScreen");
            }
        });
    }

    /**
     * Each argument replaces the stored object only when it is non-null. The URL is handed to
     * WebActivity unchanged as the requestUrl extra.
     */
    public void launchHealthService(final Context context, final String requestUrl, HealthBridgeJavascript injectBrideJavascript,
                                    HealthBridgeInterface bridgeInterface) {
        if (injectBrideJavascript != null) {
            this.injectBrideJavascript = injectBrideJavascript;
        }
        if (bridgeInterface != null) {
            this.bridgeInterface = bridgeInterface;
        }

        loadFonts(context, new FontLoadCallback() {
            @Override
            public void onLoad() {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("requestUrl", requestUrl);
                context.startActivity(intent);
                Log.log(TAG, "launchHealthService requestUrl : " + requestUrl);
            }
        });
    }

    /**
     * Sends the finish broadcast and stops scrapping first, so screens that are already open close
     * before the same launch path as launchHealthService runs.
     */
    public void launchHealServiceFromPush(Context context, String requestUrl, HealthBridgeJavascript injectBrideJavascript,
                                          HealthBridgeInterface bridgeInterface) {
        sendFinish(context);
        launchHealthService(context, requestUrl, injectBrideJavascript, bridgeInterface);
    }

    /**
     * The host bridge hears about the finish before the local cleanup and broadcast run.
     */
    public void finishHealth(Context context) {
        Log.log(TAG, "- FINISH Health Service");
        if (getBridgeInterface() != null) {
            getBridgeInterface().finishHealth();
        }
        sendFinish(context);
    }

    /**
     * The action and category must match the IntentFilter registered in MainBaseActivity.onCreate,
     * or open screens will not receive the broadcast and will not finish.
     */
    private void sendFinish(Context context) {
        stopServiceHealth();
        ExternalHelper.getInstance().finishKeypad();

        Intent intent = new Intent("com.evmevik.healthnotifier.ACTION_FINISH");
        intent.addCategory("com.evmevik.healthnotifier.CATEGORY_ALL_FINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void stopServiceHealth() {
        ScrappingManager.getInstance().stopScrapping();
    }

    interface FontLoadCallback {
        void onLoad();
    }

    /**
     * The callback runs on the disk IO worker thread, not the main thread. If context is null it
     * returns before the callback, so nothing is launched. Fonts are loaded only when FontUtility
     * reports them missing, so later launches skip that work.
     */
    private void loadFonts(final Context context, @NonNull final FontLoadCallback callback) {
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                final Context appContext = context.getApplicationContext();
                if (FontUtility.isFontAvailable(appContext)) {
                    Log.log(TAG, "-- Load font EXIST");
                } else {
                    Log.log(TAG, "-- Load font First");
                    FontUtility.loadFonts(appContext);
                }
                callback.onLoad();
            }
        });
    }
}
