/*
 * Prepares an OkHttp client builder with 60-second connect and read timeouts and no automatic
 * retry after a connection failure. When a trust manager is given, a TLS SSLContext is initialised
 * with it and installed as the builder's socket factory. When it is null, OkHttp's default TLS
 * setup is kept. The caller adds any further settings and builds the client.
 */
package com.priralio.smartotp.framework.network;

import android.util.Log;

import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpNetworkBaseConfigurator {

    private final static String TAG = OkHttpNetworkBaseConfigurator.class.getSimpleName();

    public OkHttpClient.Builder getBuilder(@Nullable TrustManager trustManager) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        TrustManager[] trustManagers = null;
        if (trustManager != null) {
            trustManagers = new TrustManager[]{trustManager};
        }

        if(trustManagers != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory sslFactory = sslContext.getSocketFactory();
                // The cast requires an X509TrustManager; any other kind throws ClassCastException,
                // which the catch below absorbs, leaving the default TLS setup in place.
                okHttpBuilder.sslSocketFactory(sslFactory, (X509TrustManager) trustManagers[0]);
            } catch (Error | Exception e) {
                Log.getStackTraceString(e);
            }
        }

        return okHttpBuilder;
    }
}
