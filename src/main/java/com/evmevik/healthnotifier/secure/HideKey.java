/*
 * Loads the native HideKey library on first use and returns strings from native methods, one of
 * them through a static helper.
 */
package com.evmevik.healthnotifier.secure;

/**
 * 핵심 보안 키값들을 저장하는 클래스.
 *
 */
public class HideKey {

    static {
        System.loadLibrary("HideKey");
    }

    public static String getSecureKey() {
        return new HideKey().apiEvmevikSecureKey();
    }

    public native String secureText(boolean debug);

    public native String apiEvmevikSecureKey();
}
