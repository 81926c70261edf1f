/*
 * Subclass of OkHttpNetworkBaseConfigurator that adds no behaviour. Its override passes the trust
 * manager straight to the base method, so both give the same timeouts, retry rule and TLS setup.
 */
package com.priralio.smartotp.framework.network;

import androidx.annotation.Nullable;

import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpNetworkConfigurator extends OkHttpNetworkBaseConfigurator{

    private final static String TAG = OkHttpNetworkConfigurator.class.getSimpleName();

    public OkHttpNetworkConfigurator() {
        // empty constructor
    }

    @Override
    public OkHttpClient.Builder getBuilder(@Nullable TrustManager trustManager) {
        return super.getBuilder(trustManager);
    }
}
