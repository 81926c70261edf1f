/*
 * Supplies three executors: a single background thread for disk work, a three-thread pool for
 * network work, and one that posts tasks to the Android main thread.
 */
package com.evmevik.healthnotifier.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static AppExecutors instance;
    private final Executor networkIO;
    private Executor diskIO;
    private final Executor mainThread;

    /**
     * Lets tests supply their own executors in place of the default threads.
     */
    @VisibleForTesting
    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }


    // Lazily created shared instance
    public static AppExecutors getInstance() {
        // Created on the first call and reused after that, so every caller shares the same
        // threads.
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Posting to a Handler on the main Looper runs the task later on the UI thread, after work
         * already queued there, and never inline.
         */
        @Override
        public void execute(@NonNull Runnable commend) {
            handler.post(commend);
        }
    }
}
