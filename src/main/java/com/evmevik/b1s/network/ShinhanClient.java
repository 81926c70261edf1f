/*
 * Builds and caches a Retrofit client for the partner account API, whose OkHttp client runs a
 * header interceptor on every request. The interceptor sets JSON content headers and fills the
 * doorlock, apiKey and passlock headers. Because it reads the stored values from PrefsManager on
 * each request, a change to them applies from the next request. Bank1SSDK must hold an app context
 * before any request runs, and the base URL comes from system property b1s.partner.server with a
 * fallback.
 */
package com.evmevik.b1s.network;

import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PairEncryptor;
import com.evmevik.b1s.utils.PrefsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShinhanClient {

    /**
     * Separate from RetrofitProvider's cached instance, so the two clients keep their own base
     * URLs and interceptors.
     */
    private static Retrofit retrofitInstance;

    public static ShinhanAccountApi createShinhanApi() {
        return getRetrofit(System.getProperty("b1s.partner.server", "https://partner.shinhaninvest.com")).create(ShinhanAccountApi.class);
    }

    protected static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        return builder.build();
    }

    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // Works on a builder copy of the request, leaving the original request unchanged.
            Request.Builder ongoing = chain.request().newBuilder();

            // These use addHeader, which appends, unlike the remove-then-add used for the three
            // keyed headers below.
            ongoing.addHeader("Content-Type", "application/json; charset=utf-8");
            ongoing.addHeader("Accept", "application/json; charset=utf-8");

            String doorLock = PrefsManager.getInstance(Bank1SSDK.getInstance().getAppContext()).getValue("PREF_KEY_SH_DOORLOCK");
            LogUtils.log("doorlock present : " + (doorLock != null));

            // passlock is recomputed by PairEncryptor on every request from the stored
            // PREF_KEY_SH_A_KEY and PREF_KEY_SH_IV values, and a null result is handled below.
            String passLock = PairEncryptor.encryptPair(Bank1SSDK.getInstance().getAppContext(),
                    PrefsManager.getInstance(Bank1SSDK.getInstance().getAppContext()).getValue("PREF_KEY_SH_A_KEY"),
                    PrefsManager.getInstance(Bank1SSDK.getInstance().getAppContext()).getValue("PREF_KEY_SH_IV"));
            LogUtils.log("passlock present : " + (passLock != null));

            // Removing first makes a value set by the caller be replaced rather than duplicated.
            // When the stored value is null, the header is dropped entirely instead of being sent
            // empty.
            if (doorLock != null)
                ongoing.removeHeader("doorlock").addHeader("doorlock", doorLock);
            else
                ongoing.removeHeader("doorlock");

            // apiKey always carries this fixed string and overrides any value the caller set.
            ongoing.removeHeader("apiKey").addHeader("apiKey", "YOUR_API_KEY");

            if (passLock != null)
                ongoing.removeHeader("passlock").addHeader("passlock", passLock);
            else
                ongoing.removeHeader("passlock");
            return chain.proceed(ongoing.build());
        }
    }

    /**
     * As in RetrofitProvider, the endpoint matters only on the first call, and the cached instance
     * is returned after that.
     */
    public static Retrofit getRetrofit(String endPoint) {
        if (retrofitInstance == null)
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(endPoint)
                    .client(createOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofitInstance;
    }


}
