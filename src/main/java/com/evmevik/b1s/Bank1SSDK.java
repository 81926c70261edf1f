/*
 * Process-wide entry point that starts the banking web screen and tears it down. Each open call
 * records the caller's context and the JavaScript bridge. It then clears the previous network
 * session, the user data and the PREF_KEY_CLOSE preference, and launches the web activity with the
 * service URL. closeBank1SService undoes the session side and shuts down the shared executors. The
 * bridge stored here is the one closeBank1SService notifies.
 */
package com.evmevik.b1s;

import android.content.Context;
import android.content.Intent;

import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.b1s.ui.test.TestActivity;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.FontManager;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;

public class Bank1SSDK {
    public static final String B1SSDK_EXTRA_SERVICE_URL = "serviceUrl";
    public static final String B1SSDK_EXTRA_SERVICE_PARAMS = "serviceParam";
    public static final String B1SSDK_EXTRA_RELOAD = "reload";
    public static final int B1SSDK_REQUEST_CODE_JOIN = 2002;
    public static final int B1SSDK_REQUEST_CODE_CONFIRM = 3003;
    public static final int B1SSDK_REQUEST_CODE_PIN_AUTH = 4004;
    public static final int B1SSDK_REQUEST_CODE_SERVICE_STATUS = 5005;
    public static final int B1SSDK_RESULT_CODE_OK = 1010;
    private static Bank1SSDK instance;
    /**
     * Set to true only by openTestBank1SService. No method here sets it back to false, so it stays
     * true for the rest of the process.
     */
    public static boolean TEST = false;
    private B1SServerJavascriptInterface javaScriptInterface;
    private Context appContext;
    private boolean activityForeground = false;

    /**
     * The build details are logged only when the instance is first created.
     */
    public static Bank1SSDK getInstance() {
        if (instance == null) {
            LogUtils.logInfo("=============================================");
            LogUtils.logInfo("BASE_URL : https://service.example");
            LogUtils.logInfo("BUILD_TYPE : release");
            LogUtils.logInfo("FLAVOR : partner");
            LogUtils.logInfo("VERSION_NAME : 1.1.8");
            LogUtils.logInfo("DEBUG : false");
            LogUtils.logInfo("=============================================");
            instance = new Bank1SSDK();
        }
        return instance;
    }

    public void clearBank1SServiceData(Context context) {
        UserDataManager.getInstance().reset();
        // Clears every stored preference, then stores the default base URL again through
        // DeviceUtil.
        PrefsManager.getInstance(context).clear();
        DeviceUtil.saveBaseUrl(context, "https://service.example");
    }

    public void closeBank1SService(Context context) {
        if (javaScriptInterface != null) {
            // The bridge method only logs, so the real teardown is done by the steps after it.
            javaScriptInterface.finishBank1SService();
        }
        DeviceUtil.sendFinishRequest(context, true, null);
        AppExecutors.getInstance().shutdown();
        BankAccountManager.getInstance().clearSession(context);
        UserDataManager.getInstance().reset();
    }

    public Context getAppContext() {
        return appContext;
    }

    public B1SServerJavascriptInterface getB1SJavaScriptInterface() {
        return javaScriptInterface;
    }

    public boolean isActivityForeground() {
        return activityForeground;
    }

    public void openBank1SService(Context fromContext, String serviceUrl, B1SServerJavascriptInterface jsInterface) {
        FontManager.loadFonts(fromContext);
        appContext = fromContext;
        this.javaScriptInterface = jsInterface;
        // Drops any session or user data from a previous run before the screen starts.
        BankAccountManager.getInstance().clearSession(fromContext);
        UserDataManager.getInstance().reset();
        PrefsManager.getInstance(fromContext).putValue("PREF_KEY_CLOSE", null);
        Intent intent = new Intent(fromContext, B1SActivity.class);
        intent.putExtra(B1SActivity.extraUrl, serviceUrl);
        // FLAG_ACTIVITY_NEW_TASK is required when fromContext is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromContext.startActivity(intent);
    }


    public void openTestBank1SService(Context fromContext, String serviceUrl, B1SServerJavascriptInterface jsInterface) {
        // Sets the static TEST flag, launches TestActivity instead of B1SActivity, and loads fonts
        // after storing the context. Otherwise the steps match openBank1SService.
        TEST = true;
        appContext = fromContext;
        FontManager.loadFonts(fromContext);
        this.javaScriptInterface = jsInterface;
        BankAccountManager.getInstance().clearSession(fromContext);
        UserDataManager.getInstance().reset();
        PrefsManager.getInstance(fromContext).putValue("PREF_KEY_CLOSE", null);
        Intent intent = new Intent(fromContext, TestActivity.class);
        intent.putExtra(B1SActivity.extraUrl, serviceUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromContext.startActivity(intent);
    }

    /**
     * Performs the same steps as openBank1SService, in the same order.
     */
    public void pushBank1SService(Context fromContext, String serviceUrl, B1SServerJavascriptInterface jsInterface) {
        FontManager.loadFonts(fromContext);
        appContext = fromContext;
        this.javaScriptInterface = jsInterface;
        BankAccountManager.getInstance().clearSession(fromContext);
        UserDataManager.getInstance().reset();
        PrefsManager.getInstance(fromContext).putValue("PREF_KEY_CLOSE", null);
        Intent intent = new Intent(fromContext, B1SActivity.class);
        intent.putExtra(B1SActivity.extraUrl, serviceUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromContext.startActivity(intent);
    }

    public void setActivityForeground(boolean activityForeground) {
        this.activityForeground = activityForeground;
    }
}
