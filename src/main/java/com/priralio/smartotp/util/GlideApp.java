package com.priralio.smartotp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The Glide library API.
 *
 * @see Glide
 */
public final class GlideApp {
    /**
     * Static facade over Glide; no instances.
     */
    private GlideApp() { }

    /**
     * see {@link Glide#with(Context)}
     *
     * @param ctx The Context
     *
     * @return a RequestManager
     */
    @NonNull
    public static GlideRequests with(@NonNull Context ctx) {
        // The cast holds only when Glide was built with a request-manager factory that produces
        // GlideRequests. Otherwise every with() overload throws ClassCastException.
        return (GlideRequests) Glide.with(ctx);
    }

    /**
     * see {@link Glide#tearDown()}
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Intended for tests: it discards the Glide singleton, so the next get() or with()
        // rebuilds it.
        Glide.tearDown();
    }

    /**
     * see {@link Glide#getPhotoCacheDir(Context)}
     *
     * @param ctx The Context
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context ctx) {
        // May return null when no cache directory can be obtained, so callers must check the
        // result.
        return Glide.getPhotoCacheDir(ctx);
    }

    /**
     * see {@link Glide#get(Context)}
     *
     * @param ctx The Context
     */
    @NonNull
    public static Glide get(@NonNull Context ctx) {
        return Glide.get(ctx);
    }

    /**
     * see {@link Glide#init(Glide)}
     *
     * @param glide The glide instance
     *
     * @deprecated This method is intended for testing only.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        // Test-only. It replaces the singleton with the given instance.
        Glide.init(glide);
    }

    /**
     * see {@link Glide#with(Activity)}
     *
     * @param activity The Activity
     *
     * @return a RequestManager
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * see {@link Glide#getPhotoCacheDir(Context, String)}
     *
     * @param ctx        The Context
     * @param cacheName The name of the subdirectory in which to find the cache.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context ctx, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(ctx, cacheName);
    }

    /**
     * see {@link Glide#init(Context, GlideBuilder)}
     *
     * @param context The Context
     * @param builder   The GlideBuilder to use when initializing Glide
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Test-only. It initializes the singleton from the builder before Glide builds its
        // default.
        Glide.init(context, builder);
    }

    /**
     * see {@link Glide#with(FragmentActivity)}
     *
     * @param activity The Activity
     *
     * @return a RequestManager
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * see {@link Glide#with(Fragment)}
     *
     * @param frag The Fragment
     *
     * @return a RequestManager
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment frag) {
        return (GlideRequests) Glide.with(frag);
    }

    /**
     * see {@link Glide#with(android.app.Fragment)}
     *
     * @param frag The Fragment
     *
     * @return a RequestManager
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment frag) {
        return (GlideRequests) Glide.with(frag);
    }

    /**
     * see {@link Glide#with(View)}
     *
     * @param view The View
     *
     * @return a RequestManager
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
