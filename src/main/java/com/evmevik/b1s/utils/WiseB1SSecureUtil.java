/*
 * Exposes methods implemented in a native library, loaded once at class initialization, through
 * one lazily created shared instance.
 */
package com.evmevik.b1s.utils;

public class WiseB1SSecureUtil {

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("WiseB1SSecureUtil");
    }

    private static WiseB1SSecureUtil instance = null;

    /**
     * Creates the instance on the first call and returns that object afterwards.
     */
    public static WiseB1SSecureUtil getInstance() {
        if (instance == null) {
            instance = new WiseB1SSecureUtil();
        }
        return instance;
    }

    public native String getParamEncryptKey();
    public native String getParamEncryptIv();
    public native String getParamApiKey();

    public native String getSHEncryptKey();
    public native String getSHEncryptIv();
    public native String getSHTestKey();

    public native String[] makePartialData(byte[] data);
    public native String makeCombineData(byte[] prd, byte[] lgd);
}
