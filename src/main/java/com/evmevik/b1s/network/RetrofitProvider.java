/*
 * Keeps one lazily built Retrofit for the whole process, with a Gson converter and an OkHttp
 * client whose connect timeout is 10 seconds.
 */
package com.evmevik.b1s.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Retrofit retrofitInstance;

    /**
     * The endpoint takes effect only on the first call. For example, a first call with URL A
     * builds for A, and a later call with URL B still returns the instance built for A.
     */
    public static Retrofit getRetrofit(String endPoint) {
        if (retrofitInstance == null)
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(endPoint)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createHttpClient())
                    .build();
        return retrofitInstance;
    }

    protected static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        return builder.build();
    }

}
