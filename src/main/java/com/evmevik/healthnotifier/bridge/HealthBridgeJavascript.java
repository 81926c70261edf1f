/*
 * Exposes methods that JavaScript in a WebView can call and relays each one to the registered
 * HealthBridgeListener. Most become scriptCommand calls tagged with a HealthBridgeCommand key plus
 * the page's string argument, while the close and loading calls map to the listener's own methods.
 * Until setBridgeInterface supplies a listener, every call is only logged and dropped. Android
 * runs @JavascriptInterface methods on a WebView background thread, so the listener must move any
 * view work to the main thread.
 */
package com.evmevik.healthnotifier.bridge;

import android.webkit.JavascriptInterface;

import com.evmevik.healthnotifier.HealthUIInterface;
import com.evmevik.healthnotifier.util.Log;

public class HealthBridgeJavascript {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Set through setUiInterface and read only through the protected getter; no bridge method here
     * uses it.
     */
    private HealthUIInterface uiInterface;
    /**
     * Null until setBridgeInterface is called; each bridge method checks it and logs instead of
     * throwing.
     */
    private HealthBridgeListener bridgeListener;

    /**
     * The page's callback name reaches the listener in the parameter it calls funcName.
     */
    @JavascriptInterface
    public void getUserInfo(String callbackName) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.USER_INFO_KEY, callbackName);
        else
            Log.log(TAG, "# getUserInfo bridgeListener null");
    }

    /**
     * Takes no argument from the page, so the listener receives null as the second argument and
     * must accept it.
     */
    @JavascriptInterface
    public void updateHealthInfo() {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.UPDATE_HEALTH_KEY, null);
        else
            Log.log(TAG, "# updateHealthInfo bridgeListener null");
    }

    @JavascriptInterface
    public void openWeb(String func) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.OPEN_WEB_KEY, func);
        else
            Log.log(TAG, "# openWeb bridgeListener null");
    }

    /**
     * closeWeb and closeHealth both end in closeThisWebView, so they have the same effect on the
     * native side.
     */
    @JavascriptInterface
    public void closeWeb() {
        if (bridgeListener != null)
            bridgeListener.closeThisWebView();
        else
            Log.log(TAG, "# closeWeb bridgeListener null");
    }

    @JavascriptInterface
    public void closeHealth() {
        if (bridgeListener != null)
            bridgeListener.closeThisWebView();
        else
            Log.log(TAG, "# closeHealth bridgeListener null");
    }

    /**
     * hLoadingStart and hLoadingEnd form a pair; the page is expected to call the end method after
     * each start so the progress display is hidden again.
     */
    @JavascriptInterface
    public void hLoadingStart() {
        if (bridgeListener != null)
            bridgeListener.showLoadingProgress();
        else
            Log.log(TAG, "# hLoadingStart bridgeListener null");
    }

    @JavascriptInterface
    public void hLoadingEnd() {
        if (bridgeListener != null)
            bridgeListener.hideLoadingProgress();
        else
            Log.log(TAG, "# hLoadingEnd bridgeListener null");
    }

    /**
     * The raw parameter is logged before the listener check, so it appears in the log even when
     * nothing handles it.
     */
    @JavascriptInterface
    public void requestScrapAgree(String funcParams) {
        Log.log(TAG, "# requestScrapAgree param = " + funcParams);
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.SCRAP_AGREE_KEY, funcParams);
        else
            Log.log(TAG, "# requestScrapAgree bridgeListener null");
    }

    @JavascriptInterface
    public void callNumber(String funcParams) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.CALL_NUMBER_KEY, funcParams);
        else
            Log.log(TAG, "### CALL_NUMBER_KEY bridgeListener null");
    }

    @JavascriptInterface
    public void sendUserInfo(String funcParams) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.SEND_USER_INFO_KEY, funcParams);
        else
            Log.log(TAG, "# sendUserInfo bridgeListener null");
    }

    @JavascriptInterface
    public void insrAppUrl(String funcParams) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.SEND_INSR_APP_URL_KEY, funcParams);
        else
            Log.log(TAG, "# SEND_INSR_APP_URL_KEY bridgeListener null");
    }

    @JavascriptInterface
    public void getMedicalInfo(String funcParams) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.MEDICAL_INFO_KEY, funcParams);
        else
            Log.log(TAG, "# getMedicalInfo bridgeListener null");
    }

    @JavascriptInterface
    public void getMainViewState(String param) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.GET_MAIN_VIEW_STATE, param);
        else
            Log.log(TAG, "### GET_MAIN_VIEW_STATE bridgeListener null");
    }

    @JavascriptInterface
    public void selectMenuItem(String param) {
        if (bridgeListener != null)
            bridgeListener.scriptCommand(HealthBridgeCommand.SELECT_MENU_ITEM, param);
        else
            Log.log(TAG, "### SELECT_MENU_ITEM bridgeListener null");
    }

    /**
     * Protected so subclasses or package code can reach the UI interface stored by setUiInterface.
     */
    protected HealthUIInterface getUiInterface() {
        return uiInterface;
    }

    public void setUiInterface(HealthUIInterface uiInterface) {
        this.uiInterface = uiInterface;
    }

    /**
     * Passing null turns forwarding off again; later page calls then only log.
     */
    public void setBridgeInterface(HealthBridgeListener listener) {
        bridgeListener = listener;
    }

}
