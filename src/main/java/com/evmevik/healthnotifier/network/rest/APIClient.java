package com.evmevik.healthnotifier.network.rest;

import android.os.Handler;
import android.os.Looper;

import com.evmevik.healthnotifier.constants.Constants;
import com.evmevik.healthnotifier.constants.TelecomConstants;
import com.evmevik.healthnotifier.network.api.APICommand;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API server's client, built once against Constants.serverUrl. Callbacks of enqueued calls
 * run on the main thread.
 */
public class APIClient {
    private static APIClient instance;
    private final APICommand apiCommand;

    private APIClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TelecomConstants.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(TelecomConstants.timeoutSeconds, TimeUnit.SECONDS)
                .build();
        apiCommand = new Retrofit.Builder()
                .baseUrl(Constants.serverUrl)
                .client(client)
                // callbacks touch views, so they run on the main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APICommand.class);
    }

    public static synchronized APIClient getInstance() {
        if (instance == null) {
            instance = new APIClient();
        }
        return instance;
    }

    public APICommand getApiCommand() {
        return apiCommand;
    }
}
