package com.priralio.smartotp.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.priralio.smartotp.framework.network.OkHttpNetworkConfigurator;

import java.io.InputStream;

import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

/**
 * Glide를 사용하기 위한 클래스이다. 이 모듈을 사용하려면 annotation 처리기로 처리하여 GlideApp 클래스를 만들어야한다. 이 작업을 하려면 이 클래스에
 * {@link com.priralio.smartotp.util.GlideModule}를 추가한다. Annotation 처리기로 빌드가 안되면 터미널에서 "gradlew
 * clean" 명령어로 clean하고 빌드하면 된다.
 */
@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {

    @SuppressWarnings("unused")
    private static final String TAG = GlideModule.class.getSimpleName();

    /**
     * Builds the client from the shared network configurator so image requests use the same OkHttp
     * setup as the rest of the app.
     */
    private OkHttpClient generateClient(@Nullable TrustManager trustManager) {
        OkHttpClient client = null;
        OkHttpNetworkConfigurator okHttpNetworkConfigurator = new OkHttpNetworkConfigurator();
        client = okHttpNetworkConfigurator.getBuilder(trustManager).build();

        return client;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        try {
            // Routes GlideUrl loading through OkHttp. If building the client throws, nothing is
            // appended and Glide keeps its default loaders.
            registry.append(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(generateClient(null)));

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
