/*
 * Construction loads the native library that implements the three String getters, so construct
 * before calling them.
 */
package com.lg.fido.client.sdk;

public class NativeKey {

    public NativeKey() {
        try {
            System.loadLibrary("lg_fido_native");
        } catch (Exception ignored) {

        }
    }

    public native String getMasterKey();
    public native String getUfinKey();
    public native String getAidKey();
}
