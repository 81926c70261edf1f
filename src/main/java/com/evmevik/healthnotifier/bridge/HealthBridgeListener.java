/*
 * Callbacks the web bridge invokes for keyed commands, closing, and loading display.
 */
package com.evmevik.healthnotifier.bridge;

public interface HealthBridgeListener {

    void scriptCommand(String commandKey, String funcName);

    void closeThisWebView();

    void showLoadingProgress();

    void hideLoadingProgress();

}
