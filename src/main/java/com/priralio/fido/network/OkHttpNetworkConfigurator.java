/*
 * Its getBuilder ignores its argument and always passes null, so clients built from it never get a
 * custom SSL socket factory.
 */
package com.priralio.fido.network;

import androidx.annotation.Nullable;

import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpNetworkConfigurator extends OkHttpNetworkBaseConfigurator {
    private static final String TAG = "OkHttpNetworkConfigurator";

    @Override
    public OkHttpClient.Builder getBuilder(@Nullable TrustManager trustManager) {
        return super.getBuilder(null);
    }
}
