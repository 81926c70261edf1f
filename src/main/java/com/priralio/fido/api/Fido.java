/*
 * Holds the single Fido instance, created on first getInstance call, exposing the BaseFido API
 * methods; onClear adds no extra work.
 */
package com.priralio.fido.api;

import androidx.annotation.Keep;

public final class Fido extends BaseFido {
    private static final String TAG = Fido.class.getSimpleName();

    private static Fido instance;

    /**
     * Singleton
     */
    private Fido() {
        super();
    }

    @Keep
    public static Fido getInstance() {
        if (instance == null) {
            instance = new Fido();
        }
        return instance;
    }

    @Keep
    @Override
    public void onClear() {

    }


}
