/*
 * Builds the OkHttp client builder used by the network layer, with 60-second connect and read
 * timeouts and no automatic retry, so a failed connection is reported instead of retried. When a
 * trust manager is supplied, a TLS SSLContext initialised with it provides the socket factory. If
 * that setup throws, the error is swallowed and the builder keeps OkHttp's default TLS settings.
 */
package com.priralio.fido.network;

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
    private static final String TAG = "OkHttpNetworkBaseConfigurator";

    public OkHttpClient.Builder getBuilder(@Nullable TrustManager trustManager) {
        OkHttpClient.Builder builder;
        builder = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        // trust manager 가 주어진 경우에만 SSL socket factory 를 설정한다
        TrustManager[] trustManagerArray = trustManager != null ? new TrustManager[]{trustManager} : null;
        if (trustManagerArray != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagerArray, new SecureRandom());
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                // The cast requires the supplied trust manager to be an X509TrustManager; any
                // other kind throws ClassCastException, which the catch below absorbs.
                builder.sslSocketFactory(socketFactory, (X509TrustManager) trustManagerArray[0]);
            } catch (Error | Exception e) {
                Log.getStackTraceString(e);
            }
        }
        return builder;
    }
}
