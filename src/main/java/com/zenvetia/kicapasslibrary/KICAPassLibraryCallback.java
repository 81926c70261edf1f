package com.zenvetia.kicapasslibrary;

/**
 * Receives the JSON result of a library call (resultCode, resultMsg and the call's own fields).
 */
public interface KICAPassLibraryCallback {
    void onResult(String result);
}
